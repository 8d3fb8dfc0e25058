/*
 * Stand-in for the outside "dynacode" library, which no registry serves. Written from what
 * calvatia.XMLUtility calls: it compiles the Java sources of its source directories at run time
 * with javax.tools (a JDK is needed at run time) and loads the classes into a class loader of its
 * own. The running class path is handed to the compiler, so generated sources may use the
 * libraries the program has (e.g. javax.xml.bind).
 */
package dynacode;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class DynaCode {

	private final List<File> sourceDirs = new ArrayList<File>();
	private final Map<String, Class<?>> loaded = new HashMap<String, Class<?>>();
	private URLClassLoader loader;

	public void addSourceDir(File dir) {
		sourceDirs.add(dir);
		loader = null;
	}

	public boolean isLoaded(String className) {
		return loaded.containsKey(className);
	}

	/**
	 * Loads the class, compiling all sources of the source directories first when needed.
	 */
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		Class<?> c = loaded.get(className);
		if (c == null) {
			c = Class.forName(className, true, classLoader());
			loaded.put(className, c);
		}
		return c;
	}

	/**
	 * The loaded class of that name (loading it when needed).
	 */
	public Class<?> getNewClassInstance(String className) throws ClassNotFoundException {
		return loadClass(className);
	}

	private URLClassLoader classLoader() throws ClassNotFoundException {
		if (loader != null)
			return loader;
		try {
			List<String> sources = new ArrayList<String>();
			for (File dir : sourceDirs) {
				if (!dir.isDirectory())
					continue;
				try (Stream<Path> files = Files.walk(dir.toPath())) {
					sources.addAll(files.filter(p -> p.toString().endsWith(".java")).map(Path::toString)
							.collect(Collectors.toList()));
				}
			}
			Path out = Files.createTempDirectory("dynacode");
			if (!sources.isEmpty()) {
				JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
				if (compiler == null)
					throw new ClassNotFoundException("No Java compiler at run time (a JDK is needed)");
				List<String> args = new ArrayList<String>();
				args.add("-d");
				args.add(out.toString());
				args.add("-classpath");
				args.add(System.getProperty("java.class.path"));
				args.addAll(sources);
				if (compiler.run(null, null, null, args.toArray(new String[0])) != 0)
					throw new ClassNotFoundException("Compiling " + sources + " failed");
			}
			// The compiled classes go when the JVM ends (deleteOnExit runs children before parents).
			try (Stream<Path> files = Files.walk(out)) {
				files.forEach(p -> p.toFile().deleteOnExit());
			}
			loader = new URLClassLoader(new URL[] { out.toUri().toURL() }, getClass().getClassLoader());
			return loader;
		} catch (IOException e) {
			throw new ClassNotFoundException("Cannot compile the sources of " + sourceDirs, e);
		}
	}
}
