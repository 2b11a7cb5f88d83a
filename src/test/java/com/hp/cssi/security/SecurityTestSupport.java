package com.hp.cssi.security;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tests run in target/test-run/security, laid out like security/: config/ (copied by the build),
 * store/ and logs/. Helpers to empty the store and to run a program as a user would.
 */
public class SecurityTestSupport
{
   public static final File STORE = new File("store");
   public static final File LOGS = new File("logs");

   /** Empties the store and creates the initial groups and accounts in it. */
   public static LocalAccountManager freshStore() throws Exception
   {
      emptyStore();
      LocalAccountManager lam = new LocalAccountManager();
      lam.createInitialConfiguration();
      return lam;
   }

   public static void emptyStore()
   {
      STORE.mkdirs();
      LOGS.mkdirs();
      File[] files = STORE.listFiles();
      for (int i = 0; i < files.length; i++)
         files[i].delete();
   }

   /** Runs a main class in a new JVM from the test security folder; returns stdout and stderr. */
   public static String run(String input, String... command) throws Exception
   {
      File out = File.createTempFile("run", ".out");
      Process p = start(out, command);
      try (OutputStream in = p.getOutputStream())
         { in.write(input.getBytes(StandardCharsets.UTF_8)); }
      if (!p.waitFor(120, TimeUnit.SECONDS))
         p.destroyForcibly();
      String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
      out.delete();
      return text;
   }

   /** Starts a main class in a new JVM from the test security folder, its output going to out. */
   public static Process start(File out, String... command) throws Exception
   { return new ProcessBuilder(java(command)).redirectErrorStream(true).redirectOutput(out).start(); }

   /** The command line that runs java with the test class path and the given arguments. */
   public static List<String> java(String... command)
   {
      String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
      List<String> args = new ArrayList<>();
      args.add(new File(System.getProperty("java.home"), "bin/java").getPath());
      args.add("-cp");
      args.add(cp);
      for (String c : command)
         args.add(c);
      return args;
   }
}
