package MH.AeroTools.Airfoils;

/**
 * Compressibility conversions between the incompressible panel speed, the pressure
 * coefficient and the local Mach number (ratio of specific heats 1.4).
 * "v" is always the incompressible speed ratio v/V of the panel method; Cp follows from it
 * by the Karman-Tsien rule, the local Mach number from Cp by the isentropic relations.
 * Each pair of methods is the inverse of the other.
 */
public class MachCorrector
{
	/** ratio of specific heats */
	private static final double	GAMMA	= 1.4;

	/**
	 * Karman-Tsien corrected pressure coefficient for a local incompressible speed.
	 * @param dMach  free-stream Mach number, 0 &lt;= M &lt; 1
	 * @param dV     incompressible speed ratio v/V
	 * @return the pressure coefficient Cp
	 */
	public static double CpLocalV(double dMach, double dV)
	{
		double dCp0 = 1.0 - dV * dV;
		double dBeta = Math.sqrt(1.0 - dMach * dMach);
		return dCp0 / (dBeta + dMach * dMach / (1.0 + dBeta) * 0.5 * dCp0);
	}

	/**
	 * Inverse of CpLocalV: the incompressible speed ratio that gives this pressure coefficient.
	 * @param dMach  free-stream Mach number
	 * @param dCp    pressure coefficient
	 * @return v/V, &gt;= 0
	 */
	public static double VLocalCp(double dMach, double dCp)
	{
		double dBeta = Math.sqrt(1.0 - dMach * dMach);
		double dCp0 = dCp * dBeta / (1.0 - dCp * dMach * dMach / (2.0 * (1.0 + dBeta)));
		return Math.sqrt(Math.max(0.0, 1.0 - dCp0));
	}

	/**
	 * Local Mach number for a pressure coefficient (isentropic flow).
	 * Mach numbers below 1e-4 are taken as 1e-4 so that CpLocalMach can invert the result.
	 * @param dMach  free-stream Mach number
	 * @param dCp    pressure coefficient
	 * @return the local Mach number, &gt;= 0
	 */
	public static double MachLocalCp(double dMach, double dCp)
	{
		double dM = Math.max(dMach, 1.0e-4);
		double dPressure = Math.max(1.0e-12, 1.0 + 0.5 * GAMMA * dM * dM * dCp);
		double dM2 = 2.0 / (GAMMA - 1.0)
				* ((1.0 + 0.5 * (GAMMA - 1.0) * dM * dM) * Math.pow(dPressure, -(GAMMA - 1.0) / GAMMA) - 1.0);
		return Math.sqrt(Math.max(0.0, dM2));
	}

	/**
	 * Inverse of MachLocalCp: the pressure coefficient at a local Mach number.
	 * @param dMach       free-stream Mach number
	 * @param dMachLocal  local Mach number
	 * @return the pressure coefficient
	 */
	public static double CpLocalMach(double dMach, double dMachLocal)
	{
		double dM = Math.max(dMach, 1.0e-4);
		double dRatio = (1.0 + 0.5 * (GAMMA - 1.0) * dM * dM) / (1.0 + 0.5 * (GAMMA - 1.0) * dMachLocal * dMachLocal);
		return 2.0 / (GAMMA * dM * dM) * (Math.pow(dRatio, GAMMA / (GAMMA - 1.0)) - 1.0);
	}

	/**
	 * Local Mach number for a local incompressible speed.
	 * @param dMach  free-stream Mach number
	 * @param dV     incompressible speed ratio v/V
	 * @return the local Mach number
	 */
	public static double MachLocalV(double dMach, double dV)
	{
		return MachLocalCp(dMach, CpLocalV(dMach, dV));
	}
}
