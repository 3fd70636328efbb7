package sqlj.translator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sqlj.framework.options.OptionGroup;
import sqlj.mesg.OptionDesc;
import sqlj.util.ParseException;
import sqlj.util.io.ErrorLogger;

/**
 * Sets up and runs the SQLJ translator for a list of files.
 */
public class Main
{


	private static final String PROPERTY_OPTION = "props";

	private static final String HELP_OPTION = "help";

	private static final String VERSION_OPTION = "version";

	public static final String[][] MAIN_OPTION_INFO = {
			{ HELP_OPTION, null, null, OptionDesc.compiler_help(), null },
			{ VERSION_OPTION, null, null, OptionDesc.compiler_version(),
					null },
			{ PROPERTY_OPTION, "filename", null,
					OptionDesc.compiler_props(), null } };

	public static void main(String[] args)
	{
		// This entry point only prints a notice and translates nothing.
		System.err.println(
				"The entry point sqlj.translator.Main.main is no longer supported.\n" +
				"You have to use sqlj.tools.Sqlj.main instead.");
	}

	
	static ErrorLogger log;
	

	
	public static PrintWriter immediateStream = null;	

	
	// Serialization files collected so far
	public static Vector serFilesVector = new Vector();
	
	
  	// Keep track of java source files previously encountered
	public static Hashtable javaFilesTable = new Hashtable();
  
	// Keep track of class files previously encountered
	public static Hashtable classFilesTable = new Hashtable();
	
	OptionGroup options = new OptionGroup();
	
	private Translator xlator;
	
	private TranslationUnitFactory xFactory;
	
	/**
	 * Get the list of translation units that gets (or has
	 * been) translated. 
	 * @return Vector with the translation units of the translator
	 */
	protected Vector getTranslationUnits() {
		// Requires prepareTranslation first; before that xlator is null.
		return xlator.getTranslationUnits();
	}

	
	/**
	 * Get the Translation Unit Factory created by {@link #prepareTranslation}.
	 * @return the factory whose settings are used for each {@link FileTranslationUnit}
	 */
	public TranslationUnitFactory getTranslationUnitFactory() {
		return xFactory;
	}

	/**
	 * Get the sqljc Translator {@link Translator}. This translator
	 * is prepared by {@link #prepareTranslation} and then used by {@link #runTranslation}.
	 * In between, the client can add additional Translation Units.
	 * @return the {@link Translator} which executes the SQL translation (to JAVA)
	 */
	public Translator getTranslator() {
		return xlator;
	}

	/**
	 * Prepare a sqljc invocation. This creates the translator and the
	 * translation unit factory, registers them with the options and
	 * sets up the internal tables.<br>
	 * The client then get a handle to the translator by a call to
	 * {@link #getTranslator} and can then add its own TranslationUnits.
	 * When all TranslationUnits are added, the client finally
	 * calls {@link #runTranslation} to process all TranslationUnits.
	 * @param options - the option group the translator and factory are added to
	 * @param logger - any error messages from sqljc are printed there; also
	 * this object is just added to the TranslationUnits that created
	 */
	public void prepareTranslation(OptionGroup options, ErrorLogger logger) {
		xlator = new Translator(null);
		xFactory = new TranslationUnitFactory();

		// Both are added to the caller's group before this.options is replaced by it.
		options.addElement(xlator);
		options.addElement(xFactory);

		this.options = options;
		// The logger is static, so the latest prepareTranslation call sets it for every Main
		// instance.
		log = logger;

		// Create the tables if they were cleared
		if (serFilesVector == null) serFilesVector = new Vector();
		if (classFilesTable == null) classFilesTable = new Hashtable();
		if (javaFilesTable == null) javaFilesTable = new Hashtable();

	}
	
	/**
	 * Actually run the sqljc. 
	 * Note: Call this AFTER adding any custom TranslationUnits (if so)!
	 * @param files
	 * @throws ParseException
	 * @throws IOException
	 */
	public void runTranslation(Vector files)
			throws ParseException, IOException {
		this.files = files;
		translate(xlator, xFactory);
	}
	
	
	private void translate (Translator xlator, TranslationUnitFactory xFactory)
			throws ParseException, IOException
	{
		// Process each file (units are added to xlator)
		for (Enumeration e = files.elements(); e.hasMoreElements();) {
			// Each entry must be a String; otherwise a ClassCastException leaves the units added
			// so far in the translator.
			String s = (String)e.nextElement();

			// Now produce the translation unit and add it to the translator
			xlator.addUnit(new FileTranslationUnit(s, xFactory.getDirectory(), xFactory.getSerDirectory(),
					xFactory.getEncoding(), xFactory.getClasspath(), xFactory.getSourcepath(), log));
		}

		// Translate the files
		xlator.translate();
	}

	// Files to translate
	public Vector files = new Vector();

 
  //
  //  Technology level
  //
  
  public static final int BUILDNUMBER = 10;
  public static final int MAJORVERSION = 4;
  public static final int MINORVERSION = 31;
  
  /**
   * Chars appended after a String join as text, not as numbers, so this ends in "4.31.10".
   */
  public static final String VERSION = "IBM SQLJ"
	  + ' ' + MAJORVERSION + '.' + MINORVERSION + '.' + BUILDNUMBER;


  /**
   * Reset the sqlj.translator.Main class
   */
  public static void initialize() {
      // Allow Main to be used more than once
      serFilesVector.removeAllElements();
      javaFilesTable.clear();
      classFilesTable.clear();
      // After a reset, prepareTranslation must run again, or new units are created with a null
      // logger.
      log  = null;
      immediateStream = null;       
  }  
}
