/*
 * Drives one full SQLJ tool run. It reads options from sqlj.properties files and the command line,
 * translates .sqlj sources through Main, then builds and runs a Java compiler command line. After
 * that it can customize profiles, build SMAP debug data, instrument class files with line maps and
 * turn .ser profiles into classes. Every step shares static fields, so processOptions must fill
 * the option lists and file list before any phase reads them, and statusMain clears all of it
 * through initialize() after each run. A two-pass mode (-pass1=, then -pass2= or -fail2=) splits a
 * run around an external compiler by saving translator state to files named after a pass file.
 */
package sqlj.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import sqlj.codegen.CodeGeneratorFactory;
import sqlj.codegen.ExecCodegen;
import sqlj.framework.ClassResolver;
import sqlj.framework.error.JSError;
import sqlj.framework.options.InvalidOptionException;
import sqlj.framework.options.OptionGroup;
import sqlj.framework.options.PropertyList;
import sqlj.framework.options.PropertyListImpl;
import sqlj.javac.SimpleNode;
import sqlj.mesg.OptionDesc;
import sqlj.mesg.SemanticErrors;
import sqlj.mesg.TranslatorErrors;
import sqlj.runtime.profile.util.CustomizerHarness;
import sqlj.runtime.profile.util.SerProfileToClass;
import sqlj.semantics.SemanticAnalyzerFactory;
import sqlj.translator.DebugMapper;
import sqlj.translator.FileTranslationUnit;
import sqlj.translator.Main;
import sqlj.util.Disposable;
import sqlj.util.ParseException;
import sqlj.util.io.ErrorLogger;
import sqlj.util.io.OracleOutputStreamWriter;

/**
 * This class contains main(), the generic driver for the complete SQLJ tool.
 * It passes the appropriate options to the Main translator, the Java
 * compiler and the profile customizers.
 */

public class Sqlj
{
  /**
   * Flag options that the front end reads with getBoolean. procOptions parses each one and logs
   * every invalid value before failing.
   */
  private static final String[] booleanOptions = {
    "help",
    "version",
    "compile",
    "profile",
    "status",
    "linemap",
    "ser2class",
    "smap",
    "compiler-encoding-flag",
    "compiler-pipe-output-flag"
  };

  /**
   * Value options that the front end reads with getOption. They are joined with booleanOptions to
   * form the name set that SqljOptions recognizes.
   */
  private static final String[] otherOptions = {
    "props",
    "encoding",
    "d",
    "default-customizer",
    "compiler-executable",
    "compiler-output-file",
    "db2optimize"
  };

  /**
   * Per-run objects, created by initializeErrors and processOptions and set back to null by
   * initialize(). Outside a run they are null.
   */
  private static ErrorLogger            log;
  private static Main                   theMain;
  private static OptionGroup            options;
  private static PrintWriter            errorStream;
  private static PrintWriter            statusStream;
  private static SqljOptions            frontEndOptions;
  
  // Variables for state.
  private static String                 passfile = null;
  /**
   * isPass1 is set by a -pass1= argument and isPass2 by -pass2= or -fail2=. passfile is the base
   * path shared by the .ser, .run and .log files of a two-pass run.
   */
  private static boolean                isPass1 = false;
  private static boolean                isPass2 = false;
  private static Boolean                noValue = new Boolean(false);

  // Return error codes.
  public static final int STATUS_SUCCESS              = 0;
  public static final int STATUS_TRANSLATE_ERROR      = 1;
  public static final int STATUS_COMPILE_ERROR        = 2;
  public static final int STATUS_CUSTOMIZE_ERROR      = 3;
  public static final int STATUS_INSTRUMENT_ERROR     = 4;
  public static final int STATUS_SER2CLASS_ERROR      = 5;
  public static final int STATUS_SMAP_ERROR           = 6;
  /**
   * Returned only in pass 1, after runCompilation has written the compiler command to
   * passfile.run. The caller is expected to run it and call again with -pass2= (compile succeeded)
   * or -fail2= (compile failed).
   */
  public static final int STATUS_CALL_JAVA_COMPILE    = 90;
  public static final int STATUS_CALL_SER2CLASS_COMPILE = 91;


  // This main uses Java System.exit() to return the status code.
  public static void main(String[] argv)
  {
    // The exit code is the value from statusMain, so the STATUS_* constants become the process
    // exit status.
    System.exit(statusMain(argv));
  }

  // This main uses return values instead of System.exit() to return error codes.
  public static int statusMain(String[] argv)
  {
    int return_status = STATUS_SUCCESS;    // success
    try {
      // initialize() runs even if this throws. That lets statusMain be called many times in one
      // JVM without leftovers in the static state.
      return_status = internalStatusMain(argv);
    } finally {
      // Always reset everything before finishing.
      initialize();
    }

    return return_status;
  }

  private static int internalStatusMain(String[] argv)
  {
    // Check whether this is being run as a pass1 or pass2 run.
    if ((argv.length >= 1) &&
        (argv[0].startsWith("-pass1=") ||
         argv[0].startsWith("-pass2=") ||
         argv[0].startsWith("-fail2=")))
    {
      // All three prefixes are seven characters long, so one substring call pulls out the pass
      // file for each. For example, "-fail2=/tmp/x" gives "/tmp/x".
      passfile = argv[0].substring("-pass1=".length());
      if (argv[0].startsWith("-pass1="))
      {
        isPass1 = true;

        // Remove first argument from argument list for this pass.
        String[] new_argv = new String[argv.length - 1];
        for (int i=1; i<argv.length; ++i)
          new_argv[i-1] = argv[i];
        // In pass 1 the remaining arguments are processed as a normal run. Only runCompilation
        // acts differently, writing state instead of running the compiler.
        argv = new_argv;
      }
      else
      {
        // Retrieve the state from the file specified.
        isPass2 = true;
        // Pass 2 skips translation, so translation counts as already done. Compile success is
        // taken only from the prefix: -pass2= means success and -fail2= means failure.
        translationSuccessful = true;
        compilationSuccessful = argv[0].startsWith("-pass2=");
        // The arguments saved in pass 1 replace those given to pass 2. Options and file lists are
        // then rebuilt exactly as they were when translation ran.
        argv = restoreState(passfile);
      }
    }

    initializeErrors();

    // capture all interesting options from the customizers and codegen
    SemanticAnalyzerFactory.captureInterestingOptions();

    try
    {
      try {
        // processOptions fills files, so every hasXxxFiles call must come after it. Their results
        // are cached on first use.
        processOptions(argv);

        if ( ! isPass2) {
          if ( ! hasProfileFiles()) {
            if ( ! wantsInfo()) {

              // Translation runs only if at least one .sqlj file is given, and then Main gets the
              // whole file list. With .java files alone nothing is translated, but any name
              // without a .java suffix is logged as an illegal input.
              if ( hasSqljFiles()) {
                if (frontEndOptions.getBoolean("status"))
                  statusStream.println(TranslatorErrors.translatingFiles(files.size()));
                theMain.runTranslation(files);
              } else {
                for (int iFile=0; iFile < files.size(); iFile++) {
                  String fileName = (String) files.elementAt(iFile);
                  if ( ! fileName.endsWith(".java"))
                    log.addEntry(new JSError(TranslatorErrors.illegal_input_extension(fileName)));
                }
              }
            }
          } else {
            // .ser or .jar profiles mixed with .java or .sqlj sources count as an error. Profiles
            // on their own skip translation and go to customization further down.
            if (hasCompileFiles())
              log.addEntry(new JSError(TranslatorErrors.eitherSourceOrSer()));
          }
        }
      } catch (InvalidOptionException ioe) {
      } catch (ParseException pe) {
      } catch (IOException ioe) { }
    } catch (Throwable t) {
      errorStream.println(TranslatorErrors.unexpected_error());
      t.printStackTrace(errorStream);
      log.addEntry(new JSError(TranslatorErrors.exceptionCaught(t.toString())));
    } finally {
      // Always runs, even after an unexpected Throwable. This prints the log and sets
      // translationSuccessful before any later phase tests it.
      finishTranslation();
    }

    try {

      // On the second pass, map the errors through the compiler log file.
      if (isPass2)
      {
        runPostCompilation();
      }
      else if (m_wantsCompileHelp)
      {
        String[] arrayInfo = new String[1];
        arrayInfo[0] = "-help";
        // For -C-help, "-help" takes the place of the file list. The compiler is then invoked only
        // to print its own usage.
        runCompilation(arrayInfo, argv);
      }
      else
        if (translationSuccessful && frontEndOptions.getBoolean("compile")
          && hasCompileFiles() && !wantsInfo())
          runCompilation(sqlj2java(files), argv);

      // If we are on the first pass, then return to perform the Java compiler.
      if (isPass1 && frontEndOptions.getBoolean("compile") && hasCompileFiles())
        if (translationSuccessful)
          return STATUS_CALL_JAVA_COMPILE;
        else
        {
          // Clean up state if the translation failed.
          File rf = new File(passfile + ".run");
          try {
            // A failed translation leaves no .run file behind, so no compiler command is left for
            // the caller to run. Both branches return the same status.
            rf.delete();
          } catch(SecurityException se) {
            return STATUS_TRANSLATE_ERROR;
          }
          return STATUS_TRANSLATE_ERROR;
        }

      if (m_wantsProfileHelp)
      {
        String[] helpArgs = new String[1];
        helpArgs[0] = "-help";
        // For -P-help, "-help" goes to the customizer harness as an option with no profile files.
        customizationSuccessful = runProfileCustomization(helpArgs);
      }
      else if (hasProfileFiles()) {
        String[] arrayInfo = new String[files.size()];
        files.copyInto(arrayInfo);
        customizationSuccessful = runProfileCustomization(arrayInfo);
      }
      else if (frontEndOptions.getBoolean("profile") && hasCompileFiles()
               && compilationSuccessful)
        customizationSuccessful = runProfileCustomization(null);
      else
        customizationSuccessful = true;

      if (frontEndOptions.getBoolean("smap"))
        smapConstructionSuccessful = runSmapConstruction();
      else
        smapConstructionSuccessful = true;

      if (frontEndOptions.getBoolean("linemap")
          && hasCompileFiles()
          && (!frontEndOptions.getBoolean("compile")
              || compilationSuccessful))
      {
        // When running with both compile and linemap enabled,
        // class files specifications are retrieved from the compiler output.
        // However, if the compile option is false, the class files table
        // will be empty, which requires filling the table with class file
        // specs derived from the Java files.
        if (!frontEndOptions.getBoolean("compile"))
        {
          // Without compiling, no compiler output lists the class files, so the table is built
          // from the input names. "Foo.sqlj" and "Foo.java" both lose their last four characters,
          // giving the key "Foo.java" and the value "Foo.class". This works only because "sqlj"
          // and "java" have the same length.
          Main.classFilesTable = new Hashtable();
          Enumeration enumeration = files.elements();
          while (enumeration.hasMoreElements())
          {
            String element = (String)enumeration.nextElement();
            if ((!element.endsWith(".java")) && (!element.endsWith(".sqlj")))
              continue;
            else
            {
              String fileBase = element.substring
                (0,(element.length() - "java".length()));
              String classFile = fileBase + "class";
              Main.classFilesTable.put(fileBase+"java", classFile);
            }
          }
        }
        // -compile test ensures that no attempt is made to instrument
        // uncompiled clases
        instrumentationSuccessful = runClassInstrumentation();
      }
      else
        instrumentationSuccessful = true;

      if (frontEndOptions.getBoolean("ser2class"))
      {
        if (hasProfileFiles())
        {
          String[] arrayInfo = new String[files.size()];
          files.copyInto(arrayInfo);
          // Profiles named on the command line are converted as given. Otherwise, after a
          // successful compile, the profiles that translation generated are converted.
          ser2classSuccessful = runSerToClassConversion(arrayInfo);
        }
        else if (hasCompileFiles() && compilationSuccessful)
          ser2classSuccessful = runSerToClassConversion(null);
        else
          ser2classSuccessful = true;
      }
      else
        ser2classSuccessful = true;
    }
    catch (Exception e)
    {
      // An exception here leaves the success flags of the unfinished phases at whatever value they
      // already had. The status checks below still run.
      e.printStackTrace();
      errorStream.println("Exception: " + e);
    }

    // Checks run in a fixed order and the first failure sets the code. Translation and compile
    // errors count only when source files were given, and compile errors only when the compile
    // option is on.
    if (hasCompileFiles()) {
      if ( ! translationSuccessful)
        return STATUS_TRANSLATE_ERROR;
      if ( ! compilationSuccessful && frontEndOptions.getBoolean("compile"))
        return STATUS_COMPILE_ERROR;
    }

    if ( ! customizationSuccessful)
      return STATUS_CUSTOMIZE_ERROR;

    if ( ! instrumentationSuccessful)
      return STATUS_INSTRUMENT_ERROR;

    if ( ! ser2classSuccessful)
      return STATUS_SER2CLASS_ERROR;

    // A run with no file arguments had m_wantsHelp forced on in procOptions. It prints help and
    // ends with a translate-error status rather than success.
    if (m_wantsHelp && files.size() == 0)
      return STATUS_TRANSLATE_ERROR;

    return STATUS_SUCCESS;
  }

  private static void initializeErrors() {
    log           = new ErrorLogger();
    errorStream   = null;
    statusStream   = null;
    
    try {
      // Status output and error output go through the same writer here. OracleOutputStreamWriter
      // handles the encoding, and autoflush pushes each println out at once.
      errorStream   = new PrintWriter(new OracleOutputStreamWriter(System.out), true);
      statusStream   = errorStream;
    }
    catch (UnsupportedEncodingException e)
    {
      // default back to System.out
      log.addEntry( new JSError(TranslatorErrors.unsupported_file_encoding(
                        System.getProperty("file.encoding", "null"))));
      // In the fallbacks, errors go to System.out. Status goes to System.err after an encoding or
      // I/O failure, but to System.out after any other exception.
      errorStream = new PrintWriter(System.out, true);
      statusStream = new PrintWriter(System.err, true);
    }
    catch (IOException e)
    {
      errorStream   = new PrintWriter(System.out, true);
      statusStream = new PrintWriter(System.err, true);
    }
    catch (Exception x)
    {
      errorStream   = new PrintWriter(System.out, true);
      statusStream   = new PrintWriter(System.out, true);
    }
  }

  /**
   * Each phase sets its own flag. internalStatusMain reads them to pick the returned status, and
   * initialize() clears them.
   */
  private static boolean translationSuccessful = false;
  private static boolean compilationSuccessful = false;
  private static boolean customizationSuccessful = false;
  private static boolean instrumentationSuccessful = false;
  private static boolean smapConstructionSuccessful = false;
  private static boolean ser2classSuccessful = false;

  private static void processOptions(String[] argv) throws InvalidOptionException {

    options = new OptionGroup();

    String[] allBoolAndStrOptions
      = new String[booleanOptions.length + otherOptions.length];

    int iOpt, iAllOpt;

    iAllOpt = 0;
    for (iOpt = 0; iOpt < booleanOptions.length; iOpt++) {
      allBoolAndStrOptions[iAllOpt++] = booleanOptions[iOpt];
    }
    // The second loop starts right after the boolean names, so the combined array holds the flag
    // names first and then the value names.
    iAllOpt = booleanOptions.length;
    for (iOpt = 0; iOpt < otherOptions.length; iOpt++) {
      allBoolAndStrOptions[iAllOpt++] = otherOptions[iOpt];
    }

    frontEndOptions = new SqljOptions(allBoolAndStrOptions, log);
    options.addElement(frontEndOptions);
    theMain       = new Main();
    // Main must be given the option group before procOptions, because procOptions hands the SQLJ
    // options to options.setOptions.
    theMain.prepareTranslation(options, log);

    procOptions(argv);

    if (frontEndOptions.getBoolean("status"))
      // Make sure the main translator captures the status output stream.
      Main.immediateStream  = errorStream;
        
    // Each requested info output is printed. wantsInfo() later makes translation and compilation
    // skip when any of them is set.
    if (m_wantsVersion)
      printVersion(errorStream);

    if (m_wantsHelp)
      printHelp(errorStream);

    if (m_wantsShortcutHelp)
      printShortcutHelp(errorStream);

    if (m_wantsLongHelp)
      printLongHelp(errorStream);
  }

  private static void finishTranslation() {
    // Resources collected during translation are released before the log is printed. The error and
    // warning counts come from the log, which is not cleared here.
    Disposable.disposer.dispose();

    log.printLog(errorStream);
    errorStream.flush();

    // Report back to the user.
    String summary="";
    // Only zero errors counts as success; warnings never affect it. With 2 errors and 1 warning,
    // the summary is "2", the errors() text, then the andOneWarning() text, all printed after
    // total().
    switch (log.errorCount()){
    case 0:
      translationSuccessful = true;
      break;
    case 1:
      summary = TranslatorErrors.oneError();
      break;
    default:
      summary = log.errorCount()+" "+TranslatorErrors.errors();
      break;
    }

    switch (log.warningCount()){
    case 0:
      break;
    case 1:
      summary += (summary.length() > 0) ? " "+TranslatorErrors.andOneWarning() :
                TranslatorErrors.oneWarning();
      break;
    default:
      summary += (summary.length() > 0) ?
                " "+TranslatorErrors.and()+" "+log.warningCount()+
                " "+TranslatorErrors.warnings() :
                log.warningCount()+" "+TranslatorErrors.warnings();
      break;
    }

    if (summary.length() > 0) {
      // Nothing is printed when there are no errors and no warnings.
      errorStream.println(TranslatorErrors.total() + " " + summary + ".");
    }

  }

  private static void runCompilation(String[] filesToCompile, String[] argv)  {
    // Build the command string for the java compiler.

    StringBuffer compileCmd     = new StringBuffer();

    // The command is a single string split on spaces by RunCmd. File names and option values are
    // added unquoted, with one space between each.
    compileCmd.append(frontEndOptions.getOption
      ("compiler-executable"));
    compileCmd.append(" ");

    if (frontEndOptions.getBoolean("compiler-pipe-output-flag"))
      compileCmd.append("-J-Djavac.pipe.output=true ");

    // pass encoding option to compiler, unless the value
    // is the empty string or we turn the flag off.
    String encoding = frontEndOptions.getOption("encoding");
    // -encoding is passed only when encoding is non-empty and compiler-encoding-flag is true.
    if ((encoding != null && !encoding.equals(""))
                && frontEndOptions.getBoolean("compiler-encoding-flag")) {
      compileCmd.append("-encoding ");
      compileCmd.append(encoding);
      compileCmd.append(" ");
    }

    // pass the destination directory option if it is set.
    String outputDir = frontEndOptions.getOption("d");
    if (outputDir != null && !outputDir.equals("")) {
      compileCmd.append("-d ");
      compileCmd.append(outputDir);
      compileCmd.append(" ");
    }

    // Compiler options come back from optionsToStrings as "-name" or "-name=value". javac wants
    // classpath and sourcepath as two words, so "-classpath=lib" is rewritten as "-classpath lib".
    // Any other option is passed through unchanged.
    String[] compilerOptions = optionsToStrings(compileOptions);
    for (int i=0; i<compilerOptions.length; i++)
    {
      // Handle difference between switch and CLASSPATH/SOURCEPATH option
      if (compilerOptions[i].startsWith("-classpath="))
      {
        compileCmd.append("-classpath ");
        compileCmd.append(compilerOptions[i].substring("-classpath=".length()));
      }
      else if (compilerOptions[i].startsWith("-sourcepath="))
      {
        compileCmd.append("-sourcepath ");
        compileCmd.append(compilerOptions[i].substring("-sourcepath=".length()));
      }
      else
        compileCmd.append(compilerOptions[i]);

      // Add delimiters between options.
      compileCmd.append(" ");
    }

    // Add the files to be compiled.
    for (int i=0; i<filesToCompile.length - 1; i++) {
      compileCmd.append(filesToCompile[i]);
      compileCmd.append(" ");
    }
    // The last file is added without a trailing space. An empty list adds nothing.
    if (filesToCompile.length > 0)
      compileCmd.append(filesToCompile[filesToCompile.length - 1]);

    if (frontEndOptions.getBoolean("status"))
      statusStream.println(TranslatorErrors.compilingFiles(filesToCompile.length));

    int status = -1;
    // Cleared before the run, so a failed exec or a pass-1 deferral both leave the compile marked
    // as failed for this invocation.
    compilationSuccessful = false;

    // If run as for pass1 of surrogate main, save the state of the translator,
    // format the compilation command line, and return.
    if (isPass1)
    {
      // In pass 1 the compiler is not run. The translator state goes to passfile.ser and the
      // command line to passfile.run, for the caller to use.
      writeState(passfile, argv);
      writeJavaCRunline(passfile, compileCmd.toString());
    }
    else
    {
      // Issue the compilation command.
      try {
        // If exec throws, the message is printed and status stays -1. Only a compiler exit status
        // of 0 counts as success.
        status = RunCmd.exec(compileCmd.toString(), System.out, System.err);
      } catch (IOException e) {
        errorStream.println(TranslatorErrors.errorInCompilation(e.getMessage()));
      } catch (InterruptedException e) {
        errorStream.println(TranslatorErrors.errorInCompilation(e.getMessage()));
      }

      // Record a successful compilation.
      if (status==0){
        compilationSuccessful = true;
      }
    }
  }

  private static void runPostCompilation()
  {
    // Print out error messages from Java compiler.
    try {
      File logFile = new File(passfile + ".log");
      // The compiler output is expected in passfile.log. A missing file is a
      // FileNotFoundException, which counts as an IOException and is reported as a compilation
      // error.
      InputStream in = new FileInputStream(logFile);
      LogMapper.main(in, System.out);
      in.close();
      // The log is deleted only after LogMapper has written the mapped messages to System.out.
      logFile.delete();
    } catch(IOException e) {
      errorStream.println(TranslatorErrors.errorInCompilation(e.getMessage()));
    } catch(SecurityException e) {
      errorStream.println(TranslatorErrors.errorInCompilation(e.getMessage()));
    }
  }

  private static String[] getSerFiles() {
    String[] serFiles;
    // These are the profile names gathered by the last translation, possibly restored from the
    // pass file. Without a vector the result is an empty array, and callers treat that as nothing
    // to do.
    if (Main.serFilesVector != null) {
      serFiles  = new String[Main.serFilesVector.size()];
      for (int sIx=0; sIx<serFiles.length; sIx++){
        serFiles[sIx] = Main.serFilesVector.elementAt(sIx).toString();
      }
    } else {
      serFiles = new String[0];
    }
    return serFiles;
  }

  private static boolean runProfileCustomization(String[] profileFiles) {
    if (profileFiles == null) {
      profileFiles = getSerFiles();
    }

    // A null argument has already been replaced by the generated profiles. With none of them,
    // customization counts as a success without calling the harness.
    if (profileFiles.length == 0) return true; // nothing to do; success

    String[] pProfileOptions = optionsToStrings(profileOptions);

    // for -help, pass -help as a customizer option and no file names.
    if (profileFiles.length == 1 && profileFiles[0].equals("-help")) {
      String[] helpOptions = new String[pProfileOptions.length + 1];
      for (int i = 0; i < pProfileOptions.length; i++)
        helpOptions[i] = pProfileOptions[i];
      helpOptions[pProfileOptions.length] = "-help";
      pProfileOptions = helpOptions;
      profileFiles = new String[0];
    }

    String defCust = frontEndOptions.getOption("default-customizer");
    boolean hasDefaultCustomizer = (    defCust != null
                                     && ! defCust.equals(""));

    // collect all the options captured from the customizers and codegen
    Hashtable custOptions = SemanticAnalyzerFactory.getInterestingOptions();
    
    // Slots are laid out as: captured option strings, then -customizer=<default> if one is set,
    // then profile options, then profile files. The index start tracks where the profile options
    // begin.
    String[] customOptions = new String[
      (custOptions == null ? 0 : custOptions.size()) + 
      pProfileOptions.length + profileFiles.length + 
      (hasDefaultCustomizer ? 1 : 0)];

    int start = 0; // index in customOptions

    for (Enumeration e = custOptions.keys(); e.hasMoreElements(); ) {
      String property = (String)e.nextElement();
      String value = (String)custOptions.get(property);
      
      // Each captured entry becomes "-name", or "-name=value" when the value is non-empty, the
      // same format optionsToStrings uses.
      customOptions[start] = "-" + property +
        ((value == null || value.equals("")) ? "" : ("=" + value));
      start++;
    }

    boolean customOnPOptions = false; // true if a customizer or -help is requested

    if (hasDefaultCustomizer) {
      customOptions[start] = "-customizer=" + defCust;
      start++;
      customOnPOptions = true;
    }

    for (int i = 0; i < pProfileOptions.length; i++) {
      // -print and -debug are shortcuts. They are swapped for the -customizer= that names
      // ProfilePrinter or AuditorInstaller.
      if (pProfileOptions[i].equals("-print")) {
        pProfileOptions[i] 
          = "-customizer=sqlj.runtime.profile.util.ProfilePrinter";
        customOnPOptions = true;
      } else if (pProfileOptions[i].equals("-debug")) {
        pProfileOptions[i] 
          = "-customizer=sqlj.runtime.profile.util.AuditorInstaller";
        customOnPOptions = true;
      } else if (pProfileOptions[i].equals("-help") ||
                 pProfileOptions[i].startsWith("-customizer=")) {
        customOnPOptions = true;
      }
      customOptions[i + start] = pProfileOptions[i];
    }

    // The harness runs only if a customizer or help was asked for. That can be the default
    // customizer, -print, -debug, -help or an explicit -customizer=. Otherwise the call returns
    // true without touching the profiles.
    if (customOnPOptions) {

      if (frontEndOptions.getBoolean("status"))
        statusStream.println(TranslatorErrors.customizingProfiles(profileFiles.length));

      for (int i = 0; i < profileFiles.length; i++) {
        // File names go after every option slot. They are added only here, where the harness is
        // actually called.
        customOptions[i + pProfileOptions.length + start] = profileFiles[i];
      }

      return (CustomizerHarness.mainStatus(customOptions) == 0);
    }
    return true;
  }
  
  private static boolean runClassInstrumentation()
  {
    boolean         success = true;

    // The table maps source file names to class file names. It is filled from compiler output,
    // restored from the pass file, or built from the input names when compile is off.
    if (Main.classFilesTable.size() == 0)
      return success;

    if (frontEndOptions.getBoolean("status"))
      statusStream.println(TranslatorErrors.instrumentingClassfiles(Main.classFilesTable.size()));

    // Pass each class file with its source file to ClassMapper.
    Enumeration keysEnum = Main.classFilesTable.keys();
    while (keysEnum.hasMoreElements())
    {
      String sourcefile = (String)keysEnum.nextElement();
      String classfile = (String)Main.classFilesTable.get(sourcefile);

      if (frontEndOptions.getBoolean("status"))
        statusStream.println(TranslatorErrors.instrumentingClassfile(classfile, sourcefile));

      // Every entry is processed even after one fails. One non-zero ClassMapper status makes the
      // whole phase fail.
      int status = ClassMapper.mainStatus(classfile, sourcefile);

      if (status!=0) success = false;
    } 
    return success;
  }

  private static boolean runSmapConstruction()
  {
    boolean         success = true;

    // Skips SMAP construction when no class files are recorded. Otherwise DebugMapper gets the
    // translator instance that holds this run's results.
    if (Main.classFilesTable.size() == 0)
      return success;

    if (frontEndOptions.getBoolean("status"))
      statusStream.println(TranslatorErrors.creatingSmapFile());

    int status = DebugMapper.mainStatus(theMain);

    if (status!=0) success = false;

    return success;

  }

  private static boolean runSerToClassConversion(String[] profileFiles)
  {
    boolean success = true;

    if (profileFiles == null)
      profileFiles = getSerFiles();

    if (profileFiles.length == 0)
      return success;

    if (frontEndOptions.getBoolean("status"))
      statusStream.println(TranslatorErrors.convertSerToClass(profileFiles.length));

    // The verbose flag is passed to SerProfileToClass as the text "true" or "false", following the
    // status option.
    String   verbose = frontEndOptions.getBoolean("status")?"true":"false";
    int    status = -1;

    for (int i=0; i<profileFiles.length; i++)
    {
      // Only .ser names are converted. Any other name, such as a .jar given on the command line,
      // is reported and makes the phase fail, while the other files are still processed.
      if (profileFiles[i].endsWith(".ser"))
      {
        status = SerProfileToClass.mainStatus
            (new String[] { "-rj", "-rs", profileFiles[i], verbose } );
        if (status!=0) success = false;
      }
      else   // not a .ser file
      {
        success = false;
        errorStream.println("Unable to convert " + profileFiles[i] + " to a class file.");
      }
    }

    return success;
  }

  private static String[] sqlj2java(Vector f) {
    String[] files = new String[f.size()];
    for (int i=0; i<files.length; i++) {
      String filename = (String) f.elementAt(i);
      // Each .sqlj name is swapped for the .java name recorded by translation. If javaFilesTable
      // has no entry for it, Hashtable.get gives null in that slot.
      files[i] = (filename.endsWith(".sqlj")) ? 
		(String)Main.javaFilesTable.get(filename) : filename;
    }
    return files;
  }


  /**
   * Lazy caches filled together by classifyFiles on the first hasXxxFiles call and cleared by
   * initialize(). They must not be read before procOptions has added every file argument to files.
   */
  private static Boolean m_compile_files = null;
  private static Boolean m_profile_files = null;
  private static Boolean m_sqlj_files    = null;

  private static void classifyFiles() {
    boolean hasProfile = false;
    boolean hasCompile = false;
    boolean hasSqlj    = false;

    for (int i=0; i < files.size(); i++) {
      String file = (String) files.elementAt(i);
      // .sqlj counts as both a compile file and a SQLJ file, .java only as a compile file, and
      // .ser or .jar as a profile. The !has guards just skip tests whose flag is already true. Any
      // other suffix leaves all three flags unchanged.
      if (file.endsWith(".sqlj")) {
        hasCompile = true;
        hasSqlj    = true;
      } else if (!hasCompile && file.endsWith(".java")) {
        hasCompile = true;
      } else if (!hasProfile && (file.endsWith(".ser") || file.endsWith(".jar"))) {
        hasProfile = true;
      } 
    }

    m_compile_files = new Boolean(hasCompile);
    m_profile_files = new Boolean(hasProfile);
    m_sqlj_files    = new Boolean(hasSqlj);
  }

  private static boolean hasCompileFiles() {
    if (m_compile_files == null) {
      classifyFiles();
    }
    return m_compile_files.booleanValue();
  }

  private static boolean hasProfileFiles() {
    if (m_profile_files == null) {
      classifyFiles();
    }
    return m_profile_files.booleanValue();
  }

  private static boolean hasSqljFiles() {
    if (m_sqlj_files == null) {
      classifyFiles();
    }
    return m_sqlj_files.booleanValue();
  }

  /**
   * Holds every command-line argument that does not start with '-', in order. It is emptied by
   * initialize() rather than replaced.
   */
  private static Vector files = new Vector();

  // Call this after we've processed the options
  private static boolean wantsInfo() {
    // True for any help or version request, including -C-help and -P-help. Those runs skip
    // translation and normal compilation.
    return (m_wantsHelp || m_wantsShortcutHelp || m_wantsLongHelp || m_wantsVersion 
            || m_wantsProfileHelp || m_wantsCompileHelp);
  }

  private static boolean m_wantsHelp         = false;
  private static boolean m_wantsShortcutHelp = false;
  private static boolean m_wantsLongHelp     = false;
  private static boolean m_wantsVersion      = false;
  private static boolean m_wantsProfileHelp  = false;
  private static boolean m_wantsCompileHelp  = false;

  // Keep the options for compilers and profilers
  private static PropertyListImpl compileOptions;
  private static PropertyListImpl profileOptions;

  private static final boolean FORCE_FILE_FOUND = true;

  // Convert a PropertyList to an array of String options
  private static String[] optionsToStrings (PropertyListImpl options) {
    Vector vOptions = new Vector();
    if (options == null) return new String[0];

    for (Enumeration e = options.propertyNames(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      String value = options.getProperty(name);
      // A null or empty value gives a bare "-name". Otherwise the result is "-name=value".
      vOptions.addElement("-" + name + 
                          ((value == null || value.equals("")) ? "" : ("=" + value)));
    }

    String[] optionStrings = new String[vOptions.size()];

    vOptions.copyInto(optionStrings);

    return optionStrings;
  }

  private static void procOptions(String[] args) throws InvalidOptionException {

    // Process all options.
    // pOptions[0] holds the SQLJ options, pOptions[1] the compiler options
    // and pOptions[2] the profile options.
    // procOption and procProps return the new values for pOptions and
    // throw InvalidOptionException if a properties file could not be read.

    PropertyListImpl pSql = new PropertyListImpl();
    PropertyListImpl pCompile = new PropertyListImpl();
    PropertyListImpl pProfile = new PropertyListImpl();
    PropertyListImpl[] pOptions = new PropertyListImpl[3];
    pOptions[0] = pSql;
    pOptions[1] = pCompile;
    pOptions[2] = pProfile;

    // read sqlj.properties from java.home, user.home and user.dir, in that order
    pOptions = importProps("user.dir",
                           importProps("user.home",
                                                 importProps("java.home",
                                                                       pOptions)));

    for (int i = 0; i < args.length; ++i) {
      // "-C-help" and "-P-help" are caught before procOption, which would otherwise pass "-C-help"
      // to the compiler as a plain "-help" option and report "-P-help" as unknown.
      if (args[i].equals("-C-help")) {
        m_wantsCompileHelp = true;
      }
      else if (args[i].equals("-P-help")) {
        m_wantsProfileHelp = true;
      }
      else {
        pOptions = procOption(args[i], pOptions);
      }
    }

    // The SQLJ list goes to the option group first. Whatever is left in it afterwards is reported
    // as an unknown option.
    options.setOptions(pOptions[0], log);
    // Report the options that no phase used
    handleUnusedOptions(pOptions[0]);

    compileOptions = pOptions[1];
    profileOptions = pOptions[2];

    // Check the validity of all standard options.
    boolean errorsFound = false;
    // All boolean options are checked before failing, so one run reports every bad value, not just
    // the first.
    for (int i=0; i<booleanOptions.length; i++) {
      try {
        frontEndOptions.getBooleanOption(booleanOptions[i]);
      } catch (InvalidOptionException ioe) {
        log.addEntry(new JSError(SemanticErrors.illegalBooleanOptionEntry(
                          booleanOptions[i], ioe.getMessage())));
        errorsFound = true;
      }
    }
    if (errorsFound) throw new InvalidOptionException();

    // With no files and no info request, help is forced on. internalStatusMain then returns a
    // translate-error status for this case.
    if ( ! wantsInfo() && files.size() == 0) {
      m_wantsHelp = true;
    }
  }

  // Handle unused options.
  // takes a PropertyList: a list of options that
  // does not contain any of the valid options for any of the phases that
  // have read their own options.  It should be empty.
  // Any options left here are unknown options.
  private static void handleUnusedOptions(PropertyList unusedProperties)
          throws InvalidOptionException {

    boolean errorsFound = false;

    // Each remaining name is logged along with where it was set, a property file path or the
    // command-line label. One exception is thrown after all of them are logged.
    Enumeration enumeration = unusedProperties.propertyNames(false);
    for (; enumeration.hasMoreElements();) {
      String name = (String)enumeration.nextElement();
      String location = unusedProperties.getPropertyLocation(name);
      log.addEntry(new JSError(TranslatorErrors.unknown_option(name, location)));
      errorsFound = true;
    }

    if (errorsFound) throw new InvalidOptionException();
  }

  /**
   * Location label for options given as arguments; property files use their path as the location
   * instead.
   */
  private static final String   COMMAND_LINE            =
                                  OptionDesc.command_line();
  private static final String   PROPERTY_FILE           = "sqlj.properties";

  /**
   * In a property file, the key prefix picks the target list. "sqlj." keys go to SQLJ options,
   * "compile." keys to the compiler and "profile." keys to the customizers.
   */
  private static final String   SQLJ_PROP_PREFIX = "sqlj.";
  private static final String   COMPILE_PROP_PREFIX = "compile.";
  private static final String   PROFILE_PROP_PREFIX = "profile.";

  // Try to read a file specified by the directory in system property
  // dirKey + "/" + PROPERTY_FILE on top of pOptions.
  private static PropertyListImpl[] importProps (String dirKey,
                                       PropertyListImpl[] pOptions)
          throws InvalidOptionException {

    String dirName = System.getProperty(dirKey);

    // If the system property is missing, the lists are returned unchanged. A missing
    // sqlj.properties in that directory is not an error, since reportMissingFile is false.
    if (dirName != null) {
      File propFile = new File(dirName, PROPERTY_FILE);
      pOptions = procProps(propFile, false, pOptions);
    }
    return pOptions;
  }

  private static PropertyListImpl[] procProps (File propFile,
                                     boolean reportMissingFile,
                                     PropertyListImpl[] pOptions)
          throws InvalidOptionException {

    Properties props   = new Properties();
    boolean        fileOpenFailed = false;

    // try to read propFile into props
    try {
      // When the file is missing, an error is raised only if reportMissingFile is set, which is
      // the case for -props=. A read failure is always an error.
      if (propFile.isFile()) {

        FileInputStream in = new FileInputStream(propFile);

        props.load(in);

        in.close();

        // set up an overlay for the passed-in pOptions[];
        for (int i = 0; i < pOptions.length; i++) {
          // Each list is wrapped in a new PropertyListImpl built over the old one. The file's
          // entries go onto this new layer, and the array slots are replaced in place.
          pOptions[i] = new PropertyListImpl(pOptions[i]);
        }

        loadProps(props, propFile.getPath(), pOptions);
      } else {
        fileOpenFailed = reportMissingFile;
      }
    } catch (FileNotFoundException fnf) {
      fileOpenFailed = reportMissingFile;
    } catch (IOException xc) {
      fileOpenFailed = true;
    }

    if (fileOpenFailed) {
      log.addEntry(new JSError(TranslatorErrors.bad_property_file(propFile.getPath())));
      throw new InvalidOptionException();
    }

    return pOptions;
  } // procProps

  private static String[] prefixes = { SQLJ_PROP_PREFIX, COMPILE_PROP_PREFIX, PROFILE_PROP_PREFIX };
  private static int[]    prefixes_len = { SQLJ_PROP_PREFIX.length(), COMPILE_PROP_PREFIX.length(), PROFILE_PROP_PREFIX.length() };

  private static void loadProps(Properties propsIn, String filename, PropertyListImpl[] pOptions) {
    Enumeration enumeration = propsIn.propertyNames();

    for (; enumeration.hasMoreElements();) {
      String key = (String) enumeration.nextElement();

      for (int i = 0; i < prefixes.length; i++) {
        if (key.startsWith(prefixes[i])) {
          // The prefix is removed before the value is stored. For example, "sqlj.status=true" is
          // stored as "status" in the SQLJ list, with the file path as its location. Keys without
          // a known prefix are ignored.
          pOptions[i].addProperty(key.substring(prefixes_len[i]), propsIn.getProperty(key), filename);
          break;
        }
      }
    }
  }

  // Fill in the param pOptions[]
  // It has one propertylist for SQLJ options, then one for compile
  // options, then one for profile options
  // Process one arg from the command line.
  //  -C-<option> => compiler option (classpath and sourcepath also go to SQLJ)
  //  -help, -help-alias, -help-long, -version => info requests
  //  -props=<file> => read a properties file
  //  -<other option> => SQLJ option
  //  file args => input files
  private static PropertyListImpl[] procOption(String option, PropertyListImpl[] pOptions)
          throws InvalidOptionException {

    char   propChar    = '-';
    char   compileChar = 'C';

    if (option.startsWith("-" + compileChar + "-")) {
      // Removes "-C-", so "-C-classpath=lib" gives "classpath=lib". The classpath and sourcepath
      // entries also go to the SQLJ list so the translator sees the same paths.
      String name = option.substring(3);
      pOptions[1].addProperty(name, COMMAND_LINE);
      if (name.startsWith("classpath=")) {
        pOptions[0].addProperty(name, COMMAND_LINE);
      } else if (name.startsWith("sourcepath=")) {
        pOptions[0].addProperty(name, COMMAND_LINE);
      }
    } else if (option.startsWith(String.valueOf(propChar))) {
      String name = option.substring(1);

      // Help and version names must match exactly, so "-help=true" is not a help request. It is
      // stored as an ordinary SQLJ option instead.
      if (isFlagOption(name, "help")) {
        m_wantsHelp = true;
      } else if (isFlagOption(name, "help-alias")) {
        m_wantsShortcutHelp = true;
      } else if (isFlagOption(name, "help-long")) {
        m_wantsLongHelp = true;
      } else if (isFlagOption(name, "version")) {
        m_wantsVersion = true;
      } else if (isValueOption(name, "props")) {
        String value = getOptionValue(name, "props");
        // Here a missing properties file is reported, since reportMissingFile is true. A bare
        // "-props" gives an empty file name and fails the same way.
        pOptions = procProps(new File(value), true, pOptions);
      } else {
        pOptions[0].addProperty(name, COMMAND_LINE);
      }
    } else {
      // Any argument not starting with '-' is an input file. Its kind is worked out later from its
      // suffix by classifyFiles.
      files.addElement(option);
    }
    return pOptions;
  }

  // Is this a flag option with the appropriate name?
  private static boolean isFlagOption (String option, String name) {

    return option.equals(name);
  }

  // Is this a value option with the appropriate name?
  private static boolean isValueOption (String option, String name) {
    if (option.startsWith(name)) {
      int length = name.length();

      // Matches "props" or "props=..." but not "propsfile". The character after the name has to be
      // '=' or there must be no more characters.
      return ((option.length() == length) || (option.charAt(length) == '='));
    } else {
      return false;
    }
  }

  // Given this a value option with the appropriate name, what's the value?
  private static String getOptionValue (String option, String name) {
    int length = name.length();

    // Removes the name and the '='. For example, "props=my.props" gives "my.props" and a bare
    // "props" gives "".
    return ((option.length() > length) ? option.substring(length + 1) : "");
  }

  // Write object serialized info into passfile
  private static void writeState(String passfile, String[] argv)
  {
    try
    {
      File f = new File(passfile + ".ser");
      ObjectOutputStream oos =
        new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));

      // The version comes first so restoreState can reject a state file from another translator
      // version. The other objects must be read back in this same order.
      oos.writeObject(Sqlj.getVersion());
      oos.writeObject(argv);
      oos.writeObject(Main.serFilesVector);
      oos.writeObject(Main.javaFilesTable);
      oos.writeObject(Main.classFilesTable);

      oos.close();
    }
    catch (IOException e)
    {
      // Write failures are only printed. Pass 1 still returns STATUS_CALL_JAVA_COMPILE, and the
      // later restoreState will then fail.
      System.out.println("Unable to write translation state to " + passfile + ".ser: " + e);
    }
  }

  // Write the runline for the Java compiler into passfile
  private static void writeJavaCRunline(String passfile, String runline)
  {
    try
    {
      File f = new File(passfile + ".run");
      PrintWriter pw = new PrintWriter(new FileOutputStream(f));

      // The .run file holds the whole compiler command on one line, built by runCompilation.
      pw.println(runline);

      pw.close();
    }
    catch (IOException e)
    {
      System.out.println("Unable to write Java compiler command line to " + passfile + ".run: " + e);
    }
  }

  // Read object serialized info from passfile
  private static String[] restoreState(String passfile)
  {
    String[] argv = null;

    try
    {
      File f = new File(passfile + ".ser");
      ObjectInputStream ois =
        new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));

      String version = "UNKNOWN";
      try {
        version = (String) ois.readObject();
      } catch(Exception ex) {
        // do nothing;
      }
      // A version that cannot be read stays "UNKNOWN" or becomes null, and that fails the same way
      // as a mismatch. The resulting IOException is caught below and null is returned.
      if (version==null || !version.equals(Sqlj.getVersion()))
      {
        throw new IOException("File or version mismatch in reading SQLJ translation state.");
      }

      argv = (String[])ois.readObject();
      Main.serFilesVector = (Vector)ois.readObject();
      Main.javaFilesTable = (Hashtable)ois.readObject();
      Main.classFilesTable = (Hashtable)ois.readObject();

      ois.close();

      // Remove the result file and .run file after usage.
      f.delete();
      f = new File(passfile + ".run");
      f.delete();

      return argv;
    }
    catch (IOException e)
    {
      System.out.println("Unable to write read translation state from " + passfile + ".ser: " + e);
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("Unable to write read translation state from " + passfile + ".ser: " + e);
    }
    catch (SecurityException e)
    {
      // argv has already been assigned before the deletes, so a SecurityException here still
      // returns the restored arguments.
      System.out.println("Unable to remove file " + passfile + ".ser or " + passfile + ".run");
    }

    return argv;
  }

  private static void printHelp(PrintWriter ps) {
    ps.println(TranslatorErrors.sqljHelpMessage());
  }

  private static void printLongHelp(PrintWriter ps) {
    ps.println(TranslatorErrors.synopsis("sqlj"));
    ps.println(TranslatorErrors.options());
    ps.println();
    printParams(ps, options.getOptionInfo());
  }

  private static void printShortcutHelp(PrintWriter ps) {
    ps.println(TranslatorErrors.sqljShortcutMessage());
  }

  // print the option info strings in optionInfo[][]
  // each row has name, type, value, description and where it was set from;
  // every field is printed after a left-justified label

  static private void printParams(PrintWriter ps, String[][] optionInfo) {
    // Get the text for the fields.
    String fields[]
      = {TranslatorErrors.name(), TranslatorErrors.type(), TranslatorErrors.value(),
         TranslatorErrors.description(), TranslatorErrors.setFrom()};

    // Set the display colums widths
    int    prefLen    = 0;                // size of prefices printed before fields
    int    spaceLen   = 1;                // unused space between left-justified prefices and fields

    // get max field length
    for (int i = 0; i < fields.length; i++) {
      // The label column is the longest label plus one space. If the longest label has 11
      // characters, every label is padded or cut to 12 so the values line up.
      if (prefLen < fields[i].length()) {
        prefLen = fields[i].length();
      }
    }

    // field length;
    int    fldLen     = prefLen + spaceLen;
    String spaces     = "                                   ";

    // left-justify the fields
    for (int i = 0; i < fields.length; i++) {
      fields[i] = (fields[i] + spaces).substring(0, fldLen);
    }

    for (int i = 0; i < optionInfo.length; i++) {
      ps.println(fields[0] + optionInfo[i][0]);

      // The option name is always printed. Type, value, description and source appear only when
      // they are non-null, and each option ends with a blank line.
      if (optionInfo[i][1] != null) {
        ps.println(fields[1] + optionInfo[i][1]);
      }
      if (optionInfo[i][2] != null) {
        ps.println(fields[2] + optionInfo[i][2]);
      }
      if (optionInfo[i][3] != null) {
        ps.println(fields[3] + optionInfo[i][3]);
      }
      if (optionInfo[i][4] != null) {
        ps.println(fields[4] + optionInfo[i][4]);
      }
      ps.println();
    }
  }

  public static void printVersion(PrintWriter ps) {
    ps.println(Sqlj.getVersion());
  }

  /**
   * Returns the translator of the current run. After statusMain returns it is null, because
   * initialize() clears it.
   */
  public static Main getTheMain() {
    return theMain;
  }

  public static ErrorLogger getErrorLogger() {
    return log;
  }

  // This method resets all of the global objects in this class and its
  // dependent classes.
  private static void initialize() {
    translationSuccessful = false;
    compilationSuccessful = false;
    customizationSuccessful = false;
    instrumentationSuccessful = false;
    smapConstructionSuccessful = false;
    ser2classSuccessful = false;

    compileOptions = null;
    profileOptions = null;

    log = null;
    theMain = null;
    options = null;
    errorStream = null;
    statusStream = null;
    frontEndOptions = null;

    passfile = null;
    isPass1 = false;
    isPass2 = false;

    // files, the option lists and the cached file-kind flags must all be reset. Otherwise a second
    // statusMain call in the same JVM would add its arguments to the first run's list and reuse
    // stale file kinds.
    files.removeAllElements();

    m_compile_files = null;
    m_profile_files = null;
    m_sqlj_files = null;

    m_wantsHelp         = false;
    m_wantsShortcutHelp = false;
    m_wantsLongHelp     = false;
    m_wantsVersion      = false;
    m_wantsProfileHelp  = false;
    m_wantsCompileHelp  = false;

    noValue = new Boolean(false);

    // The static state of the code generators, class resolver, parse nodes, log mapper, file
    // translation units and Main is also reset, so each run starts clean.
    CodeGeneratorFactory.initialize();

    ExecCodegen.initialize();

    ((ClassResolver.SystemClassResolver)
    ClassResolver.SYSTEM_CLASSES).initialize();

    SimpleNode.initialize();

    LogMapper.initialize();

    FileTranslationUnit.initialize();

    Main.initialize();
  }

  public static String getVersion() {
    // This version string is written first in the pass-1 state file, and pass 2 checks it before
    // restoring anything.
    return Main.VERSION;
  }
}
