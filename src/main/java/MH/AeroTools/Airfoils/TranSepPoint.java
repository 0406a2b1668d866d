package MH.AeroTools.Airfoils;

/**
 * A transition or separation point found by the BoundaryLayer:
 * its position on the surface and the boundary layer values there.
 */
public class TranSepPoint
{
	/** x-coordinate of the point (chord fractions, frame of the analysed points) */
	public double	dX;
	/** y-coordinate of the point */
	public double	dY;
	/** displacement thickness delta_1/c at the point */
	public double	Delta_1;
	/** momentum thickness delta_2/c at the point */
	public double	Delta_2;
	/** energy thickness delta_3/c at the point */
	public double	Delta_3;
	/** shape factor H12 = delta_1/delta_2 at the point */
	public double	H_12;
	/** shape factor H32 = delta_3/delta_2 at the point */
	public double	H_32;
	/** local skin friction coefficient at the point, referenced to the free-stream dynamic pressure */
	public double	Cf;

	/** Creates a point at (0,0) with all values 0. */
	public TranSepPoint()
	{
	}
}
