/*
 * Supplies the Portuguese-language text for the program's user interface as a fixed table of key
 * and text pairs, which it exposes through a getContents override of Localized. The static
 * contents array is built once, when the class is initialized, and the same array is handed back
 * on every call, so all callers share one table. Keys such as SAVE, ERR_READ or TM_3 are the
 * identifiers other code asks for, and each row gives the text to show for that key. Comment lines
 * inside the table group the entries by the panel or feature that uses them, and trailing comments
 * such as button, label or title mark the kind of widget a text is for.
 */
package MH.JavaFoil;

/**
 * Holds no instance fields and overrides only getContents, so any behavior beyond handing out the
 * table comes from Localized. To localize a new key, add a row to contents using the exact key
 * string the calling code asks for. A key that exists elsewhere but has no row here gets no
 * Portuguese text from this class. Changing the spelling of an existing key has the same effect:
 * this table stops supplying text for the old spelling.
 */
public class Localized_pt extends Localized {

  /**
   * Returns the static table itself rather than a copy, so every instance and every caller get the
   * same array object. If a caller writes into a row, the text changes for all of them. The result
   * cannot be null once an instance exists, because the static initializer of contents runs when
   * the class is initialized, which happens before any constructor can finish.
   */
  @Override
  public Object[][] getContents() {
    // Marking contents final only stops the field from being pointed at another array. It does not
    // stop code that holds the returned reference from replacing a row or a value inside a row.
    return contents;
  }

  /**
   * Each inner array has exactly two elements: index 0 is the String key and index 1 is the text
   * shown to the user. For example, the SAVE row yields Gravar... and the ERR_READ row yields Erro
   * ao ler o ficheiro. Multi-line messages such as ERR_DECIMAL and EXPIRED are joined from
   * literals with + at compile time, and their \n escapes split ERR_DECIMAL into three lines.
   * INT_2 carries a %.1f placeholder, which String.format renders with one decimal digit, so 2.0
   * becomes R = 2.0 under a dot-decimal locale. The Java literal "C\\_l" in C_L holds a single
   * backslash at runtime, giving C\_l.
   */
  static final Object[][] contents = {

  {"LOCALIZED_LANG","European Portugese"},
  {"LOCALIZED_AUTHOR","Rui Fonseca"},
  {"LOCALIZED_DATE","October 2003"},
  {"LOCALIZED_EMAIL","?@?"},
     
  {"APPLOAD",     "Carregando o Applet"},
    
  {"GEOMETRY",    "Geometria"},
  {"MODIFY",      "Modificar"},
  {"DESIGN",      "Desenho"},
  {"VELOCITY",    "Velocidade"},
  {"FIELD",       "Flowfield"},
  {"BLAYER",      "Sub Camada"},
  {"POLAR",       "Polar"},  
  {"AIRCRAFT",    "Aircraft"},
  {"OPTIONS",     "Opções"},  
  
  {"READY",       "Pronto"},
  {"NAME",        "Nome"},
  {"ADDPLTS",     "Adicionar aos gráficos"},
    
  {"SAVE",        "Gravar..."},
  {"OPEN",        "Abrir..."},
  {"PRINT",       "Imprimir..."},
  {"COPYTEXT",    "Copiar (Texto)"},
  {"COPYHTML",    "Copiar (HTML)"},
  {"PASTETEXT",   "Colar (Text)"},
  {"OKAY",        "Ok"},
  
  {"SAVESETTINGS","Guardar Configuração"},
  {"OPENSETTINGS","Abrir Configurações"},
  
  {"SAVEAIRFOIL", "Guardar Coordenadas do Perfil"},
  {"OPENAIRFOIL", "Abrir Coordenadas do Perfil"},
  
  {"SAVESCRIPT",  "Guardar Script"},
  {"OPENSCRIPT",  "Abrir Script"},

  {"SAVEPOLARS",  "Guardar Polares"},
  {"SAVEFIELD",   "Guardar Dados Campo"},
  
  {"STAT_SAVE",   "Guardando..."},
  {"STAT_WORK",   "A processar..."},
  {"STAT_STRM",   "linhas de Fluxo..."},

  {"INFO_CAPTION","JavaFoil - Information"},
  {"WRN_CAPTION", "JavaFoil - Aviso"},
  {"ERR_CAPTION", "JavaFoil - Erro"},
  
  {"ERR_WRITE",   "Erro ao escrever o ficheiro."},
  {"ERR_READ",    "Erro ao ler o ficheiro."},
  {"ERR_FILE",    "Ficheiro não encontrado."},
  {"ERR_DECIMAL", "não foram encontrados numeros de virgula flutuante no input.\n"+
                  "por favor verifique as configurações do Javafoil!\n"+
                  "tentando reparar- possivel substituição de caracteres decimais por"},
  {"EXPIRED",     "A sua cópia do JavaFoil tem mais de 6 meses.\n"+
                  "Devia procurar na web uma versão mais recente.\n"+
                  "http://www.airfoil-software.example/"},
  
  
  {"XC",          "x/c"},
  {"YC",          "y/c"},
  {"XS",          "x/s"},
  {"LD",          "L/D"},    
  
  {"AC",          "A.C."},
  {"CP",          "C.P."},  
  
  {"DELTA",       "delta"},    
     
  {"BLSHAPE",     "H"},  
  
  {"MACH_NO",     "Mach"},
  
  {"ASPECT_RATIO","Alongamento"},

  {"WIG_LONG",    "Efeito de solo"},
  {"WIG_ABBREV",  "WIG"},  

  {"FROUDE_LONG", "Froude effect"},
  {"FROUDE_ABBREV","FR"},
  
  {"SUM",         "Sum"},
  
  {"SHOWDIST",    "Show distributions of"},
  
     
//
// Design Panel & Modify Panel
//
 
  {"GEOMTITLE",   "Geometria do perfil"},   // title
  {"COORDS",      "Coordenadas"},           // button
  {"CLEAR",       "Limpar"},                // button
  {"UPDATEVW",    "Actualizar a vista"},    // button
  
  {"NACATITLE",   "Criar um Perfil NACA"},  // title
  {"NACATYPE",    "Familia"},               // label
 
  {"P_NACA_4",    "NACA 4-digitos(e.g. 2412)"},
  {"P_NACA_4M",   "NACA 4-digitos, modified (e.g. 0012-74)"},
  {"P_NACA_5",    "NACA 5-digitos (normal e.g. 23012)"},
  {"P_NACA_5M",   "NACA 5-digitos (reflexed e.g. 23112)"},
  {"P_NACA_6",    "NACA 6-digitos (e.g. 64012)"},
  {"P_NACA_07",   "NACA 07-série (e.g. 07-412)"},
  {"P_NACA_16",   "NACA 16-série (e.g. 16-412)"},
  
  {"P_TSAGI_B",   "TsAGI \"B\" série"},  
  {"P_NPL_EQH",   "NPL EQ and EQH série"},
  {"P_NPL_ECH",   "NPL EC and ECH série"},  

  {"P_BICONVEX",  "biconvex airfoil"}, 
  {"P_WEDGE",     "Wedge"},
  {"P_PLATE",     "Cambered Plate"},
  {"P_VDVOOREN",  "Van de Vooren symmetrical airfoil"},
  {"P_NEWMAN",    "Newman circular nose airfoil"},
  {"P_JOUKOVSKY", "Joukovsky airfoil"},
  
  {"P_HBK",       "Helmbold-Keune airfoil"},
  {"P_PARSEC11",  "Parsec with 11 parameters"},  
  {"P_ROSNER",    "Rosner with 4 parameters"},

  {"P_HORTEN",    "Horten brothers"},

  {"POINTCOUNT",  "Numero de pontos"},
  {"NDEC",        "decimal digits"},  
    
  {"THK",         "espessura máx t/c"},
  {"XTHK",        "localização espessura máx xt/c"},
  
  {"RLE1",        "Raio Bordo de ataque"},
  {"RLE2",        "(4-digitos: 1.1019*(t/c)²)"},
  
  {"TEA",         "Trailing Edge Angle"},
  {"CRAD",        "Curvature Radius"},  
  
  {"CCTL",        "Curvature Control"},
  
  {"CAM",         "Curvatura  f/c"},
  {"XCAM",        "Curvatura(localização) xf/c"},
  
  {"CLDES",       "Desenho Coeficiente de Sustentação Cl"},
   
  {"AMOD",        "A-modificação"},
  {"HMOD",        "H-modificação"},
  
  {"CLOSED_TE",   "Modificar Secção NACA p/ Bordo de fuga Fechado"},
  
  {"SHAPE",       "Forma do Perfil"},
  
  {"C_NACA4",     "Este é um Perfil de uso geral"},
  {"C_NACA4M",    "isto é uma modificação da série de 4-digitos"},
  {"C_NACA5",     "momento inferior à série de 4-digitos"},
  {"C_NACA6",     "arrasto inferior à série de 4-digitos"},
  
  {"C_NACA07",    "This series was superseded by the 16-series"},
  {"C_NACA16",    "esta série é usualmente utilizada em hélices"},
  
  {"C_TSAGIB",    "This series had been developed at the TsAGI"},
  
  {"C_NPL_EQH",   "British sections (NPL EQH)"},
  {"C_NPL_ECH",   "British sections (NPL EC, ECH)"},
  
  {"C_BICONVEX",  "For supersonic flow, JavaFoil analysis not applicable"},
  {"C_WEDGE",     "For supersonic flow, JavaFoil analysis not applicable"},

  {"C_PLATE",     "Uses NACA 4-series camber line"},

  {"C_VDVOOREN",  "Van de Vooren conformal mapping airfoil"},
  {"C_NEWMAN",    "Composed of a circular nose and straight lines."},
  {"C_HBK",       "Following Helmbold and Keune (1943)."},
  {"C_ROSNER",    "Conformal Mapping according to Roßner (1942)."}, 
  {"C_PARSEC11",  "Parsec analytical geoemtry."},
  {"C_JOUKOVSKY", "Created by conformal mapping"},
   
  {"C_HORTEN",    "Used by the Horten brothers for flying wings."},
  
  {"REM1",        "p/ análise posterior o use bordo de fuga fechado."},
  
  {"CREATE",      "Criar Perfil"}, // button
  
  {"MODTITLE",    "Modificar Perfil"},
  
  {"SCALE",       "Aumentar em"},
  {"FLAPCHORD",   "Flap Corda    xf/c"},
  {"FLAPANGLE",   "Flap Deflecção"},
  {"ELEMENT",     "Elemento"},
  
  {"PIVOT",       "eixo"},
  {"PIV_X",       "eixo x"},
  {"PIV_Y",       "eixo y"},
  
  {"ROT",         "Rodar"},
  
  {"TRANS_X",     "Translação x"},  
  {"TRANS_Y",     "translação y"},
    
  {"TE_GAP",      "Espaçamento do Bordo de ataque"}, 
    
  {"REM2",        "espessura e Curvatura só funcionam na direcção y."},
  
  {"UNDO",        "desfazer"},  
  {"EMPTY",       " - vazio - "},
  
  {"DUPLICATE",   "duplicado"},  
  {"DELETE",      "apagar"},
  {"FLIP",        "Flip y"},  
  
  {"SMOOTHY",     "Smooth y"},  
  
  {"DESTITLE",    "desenhar Perfil"},
  
  {"RELAX",       "Relax by"},
  {"D_STEPS",     "numero de passos"},  
  {"D_STEP",      "passo"}, 

  {"CP_SHORT",    "Cp"},
  {"CP_LONG",     "Coeficiente Pressão"},  
  
  {"REM6",        "desenho move as coordeadas só na direcção y."},
  
  {"TARGET",      "Alvo"},  
  {"CURRENT",     "currente"},

  {"NOSYMMETRY",  "single side Cp-modification"},
  {"SYMMETRY",    "Modificar Cp Simétrico"},
  {"ASYMMETRY",   "anti-symmetric Cp-modification (camber)"},
  
  {"SMOOTH",      "Suaviza Cp Alvo"},
  
  {"X_OR_S",      "y(x) ou y(s)"},

  {"LE_ZOOM",     "LE Enlargement"},
  
  {"SETUP",       "Configuração"},
  {"DODESIGN",    "executar!"},  
  {"REDRAW",      "Redesenhar"},
  {"DETAILS",     "Details..."},
  
// 
// Velocity Panel
//

  {"VELOTITLE",   "distribuição de velocidades"},
    
  {"ALFA_0",      "1º Angulo de ataque"},
  {"ALFA_1",      "último Angulo"}, 
  {"ALFA_D",      "incremento Angulo"},  
 
  {"VELDIST",     "distribuição de velocidades"},
  {"CPDIST",      "Pressure Coefficient Distributions"},
  {"MACHDIST",    "Mach Number Distributions"},

  {"VELRATIO",    "Velocity Ratio v/V"},
  {"CPCOEFF",     "Pressure Coefficient Cp"},
  
  {"REM3",        "a distribuição de velocidades pode ser util para suavizar o perfil."},
  
  
  {"CP_CRIT",     "Cp*"},
  {"MACH_CRIT",   "M cr."},  
  
  {"ANALYZE",     "Analiza-o!"},  

  
// 
// Flowfield Panel
//  

  {"FIELDTITLE",  "Fluxo"},
    
  {"X_STEPS",     "passos na direcção X"},
  {"Y_STEPS",     "passos na direcção Y"},
  
  {"TUFTS",       "Tufos Pretos"},
  {"FIELDPLOT",   "Campo colorido"},
  {"ISOLINES",    "Isolinhas Cp"},
  {"NORMVECTOR",  "Cp Vectores"},
  {"STREAMLINES", "Linhas fluxo"},

  {"ACCURACY",    "precisão aumentada"},
  {"TIMED",       "Temporizada"},

  {"ZOOMOUT",     "Campo de fluxo"},
  
  {"COLORMAP",    "Color Map Type"},
  
  {"INTEGRATE",   "Integrate"},    // panel
  {"INT_1",       "Application of Momentum and Pressure Integrals"},
  {"INT_2",       "Integration along circular path with R = %.1f"},
  {"INT_3",       "For comparison: Integration over surface panels"},
  {"INT_4",       "(This text has also been copied to the Clipboard)"},
  
//
// Polar Panel
//
  {"POLARTITLE",  "Polares Perfil"},   // panel border
  
  {"RE_0",        "1º Número Reynolds"},
  {"RE_1",        "último Número de Reynolds"},
  {"RE_D",        "incremento Número de Re."},
    
  {"ROUGHNESS",   "Acabamento da Superficie"},
  {"ROUGH_0",     "Acabamento suave"},
  {"ROUGH_1",     "tecido Pintado"},
  {"ROUGH_2",     "Padrão NACA"},
  {"ROUGH_3",     "insectos e sujidade"},
  
  {"STALLMODEL",  "modelo de Perda"},
  {"SM_1",        "Calcfoil"},
  {"SM_2",        "Eppler"},
  {"SM_3",        "nenhum"},
  
  {"TRANSITIONMODEL","modelo de transição"},
  {"TM_1",        "Padrão Eppler"},
  {"TM_2",        "Eppler extendido"}, 
  {"TM_3",        "Michel 1"},  
  {"TM_4",        "Michel 2"},
  {"TM_5",        "H12-Re(s)"},
  {"TM_6",        "Granville"},  
  {"TM_7",        "Drela e^n approximation, Xfoil before 1991"},
  {"TM_8",        "Drela e^n approximation, Xfoil after 1991"},
  {"TM_9",        "Arnal, approximation by Würz"},

  {"DRAGPLOT",    "Cl-Cd Gráfico"},
  {"DRAGTABLE",   "Cl-Cd Tabela"},

  {"RE",          "Re"},  
  {"CL",          "Cl"},
   {"CM",         "Cm 0.25"},
   {"CD",         "Cd"}, 
   
  {"C_L",         "C\\_l"}, 
  {"C_M",         "C\\_m 0.25"}, 
  {"C_D",         "C\\_d"}, 

  {"VV",          "v/V"}, 

  {"REM4",        "Um máximo de "},
  {"REM5",        "numeros de Reynolds são guardados nas tabelas."},
  
  {"LIFT",        "sustentação"},  
  {"MOMENT",      "Momento"},    
  
  {"UPPER",       "Superior"},
  {"LOWER",       "Inferior"},
  {"UP_SUR",      "extradorso"},
  {"LO_SUR",      "intradorso"},
  {"TRANS",       "transição"},

  
//
// Error messages
//
  {"ERR_ALFAS",   "O angulo de ataque que escolheu cria um conjunto de dados muito grande.\n \nResetting to default"},
  {"ERR_RENOS",   "O número de Reynolds que escolheu cria um conjunto de dados muito grande.\n \nResetting to default"},
  {"ERR_NOPOL",   "Não há Polares para copiar ou gravar."},

  {"ERR_NOFOIL",  "Não há Perfil para analisar.\n Criar ou importar utilizando o Cartão da Geometria."},
  {"ERR_HITGND",  "Pare: O Bordo de Ataque do Perfil\nIntersectaria o Solo."},
  
  {"ERR_MATH",    "Pare: Um erro matemático ocorreu.\nVerifique a geometria do perfile todos os parâmetros."},

//   
// Aircraft Panel
//

  {"AIRCRAFTTITLE","Polares da aeronave"},
  {"MS_0",         "primeira carga alar"},
  {"MS_1",         "última carga alar"},
  {"MS_D",         "passo da carga alar"},
  {"CHORD",        "corda"},
  {"M_OVER_S",     "m/S"},
  {"WL",           "carga alar"},
  {"RESQRTCL",     "Re*Cl^0.5"},  
    
//
// Options Panel
//  
  {"OC_TITLE",    "Ajuste a(s) opção(ões) necessária(s)."},
      
  
//
// Applet Info and System Report
//
  
  {"VERSION",    "Versão"},
  {"COUNTRYSETTINGS","Configurações de País"},
  
  {"SYSSET",     "As suas configurações de Sistema"},
  {"USERNAME",   "o seu nome é"},
  {"OSNAME",     "você está a correr"},
  {"JAVANAME",   "versão Java "},
  {"JAVAMEMORY", "a memória Java é"},
  {"KBYTES",     "kB"},
  {"LANGCODE",   "Sistema: Código de linguagem é"},
  {"COUNTRY",    "país escolhido é"},
  {"LANGUAGE",   "lingua selecionada é"},
  {"SYSACCESSDENIED","impossivel aceder ao sistema.Propriedades, Provavelmente porque está a correr como applet"},

  {"DECCHAR",    "Caracter decimal"},
  {"PATHSEP",    "Separador de Path"},
  
  {"DENSITY",     "Densidade"},
  {"KINVISC",     "Viscosidade cinemática"},
  {"VELSOUND",    "Velocidade do Som"},
  
  
  {"HEIGHT_TO_SPAN", "Height / Span"},
  {"WIG_ONLY",    "(ground effect only)"},
  {"SWEEP_ANGLE", "sweep angle"}, 
  {"WIG_CB",      "Efeito de solo(Solo a y=0)"},

  {"FREE_CB",     "unbounded flow field"},
  {"FROUDE_CB",   "Froude effect (free surface at y=0)"},
  
  {"TRANSLAT_1",  "tradução para"},
  {"TRANSLAT_2",  "por"},
  {"TRANSLAT_3",  "There is no version of JavaFoil matching Your country settings."},
  {"TRANSLAT_4",  "If you like, You can create and send my your translation."},
  {"TRANSLAT_5",  "For details look into the folder 'Translation' in the installation directory."},
  

  {"ENGLISH",     "Inglês"},
  {"GERMAN",      "Alemão"},
  {"FRENCH",      "Francês"},
  {"ITALIAN",     "Italiano"},
  {"SPANISH",     "Castelhano"},
  {"PORTUGUESE",  "Português"},
  {"DUTCH",       "Holandês"},
  {"FINNISH",     "Suomi"},
  
  {"CHARSET",     "Character Set"}, 
  {"ENCODING",    "used for files and clipboard exchange"}, 
  
  {"CLEAR_PREFS", "Clear preferences on exit"}, 
  
//
//  Boundary Layer Panel
//

  {"BLTITLE",     "Parametros da Sub camada laminar"},
  
  {"ALFA",        "Angulo de ataque"},
  {"DELTAPLOT",   "Espessura do gráfico"}, 
  {"SHAPEPLOT",   "Forma do Gráfico"},
  {"CFPLOT",      "Cf do Gráfico"},
    

  {"TU",          "T.S."}, 
  {"TL",          "T.I."},
  {"SU",          "S.S."},
  {"SL",          "S.I."},

  {"BLSTATE",     "Estado"},
  {"LAM",         "lam."},
  {"TUR",         "turb."},
  {"SEP",         "sep."},


//
//  Script Recorder
//

  {"REC_START",   "Iniciar Gravador"},
  {"REC_STOP",    "Parar Gravador"},
  {"REC_RUN",     "correr"},
  {"REC_STEP",    "incremento"},
  {"SCRIPT",      "Script"},
  {"REM_SCR",     "Comentário as linhas devem começar com//"},
  
  {"REC_DATE",    "Gravado em"},
  {"REC_TIME",    "às"},
  {"REC_BY",      "por"},
  
  {"ERR_SCRIPT",  "Erro no Script no comando"},  
  {"ERR_PARSE1",  "Falta de parenteses fechados"},  
  {"ERR_PARSE2",  "Comando desconhecido"},  
  
// matrices
  {"ROW_SHORT",   "R"},
  {"COL_SHORT",   "C"},  

  {"ROW_LONG",    "linha"},
  {"COL_LONG",    "Coluna"}

    };
}
