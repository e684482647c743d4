/*
 * Static string, path and file helpers for the other classes. The parsing helpers toInt, toLong
 * and toBoolean fall back to a default on input they cannot read. The case-insensitive comparisons
 * treat two nulls as equal. Path helpers go through java.io.File against the local file system,
 * and glob matching lowercases both the pattern and the name.
 */
package CalreMex;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class StringUtil
{
	public static String
	getName(Object component)
	{
		return component.getClass().getSimpleName();
	}

	public static boolean
	isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	public static String
	valueOr(String value, String defaultValue)
	{
		return isEmpty(value) ? defaultValue : value;
	}

	public static String
	defaultIfNull(String value, String defaultValue)
	{
		return value == null ? defaultValue : value;
	}

	/**
	 * Any RuntimeException gives defaultValue, so a null value (NullPointerException) and bad text
	 * (NumberFormatException) both do; e.g. " 42 " gives 42, and "4x" gives the default.
	 */
	public static int
	toInt(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Unlike toInt, this throws on null or on text that is not an integer.
	 */
	public static int
	parseInt(String value)
	{
		return Integer.parseInt(value.trim());
	}

	/**
	 * Only true, 1 and yes count as true, checked after trimming and with case ignored for the
	 * words. Any other non-empty text, such as "no" or "2", gives false; only null or empty text
	 * gives defaultValue.
	 */
	public static boolean
	toBoolean(String value, boolean defaultValue)
	{
		if (isEmpty(value))
			return defaultValue;
		return value.trim().equalsIgnoreCase("true") || value.trim().equals("1") || value.trim().equalsIgnoreCase("yes");
	}

	public static String
	valueOf(int value)
	{
		return Integer.toString(value);
	}

	public static String
	getMessage(Throwable e)
	{
		// Falls back to the exception's simple class name when its message is null or empty.
		return isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
	}

	public static boolean
	equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean
	contains(String value, String part, boolean ignoreCase)
	{
		if (value == null)
			return false;
		// part must not be null; lowercasing both sides is what ignores case.
		return ignoreCase ? value.toLowerCase().contains(part.toLowerCase()) : value.contains(part);
	}

	public static boolean
	endsWith(String value, String suffix, boolean ignoreCase)
	{
		if (value == null)
			return false;
		return ignoreCase ? value.toLowerCase().endsWith(suffix.toLowerCase()) : value.endsWith(suffix);
	}

	/**
	 * The separator is quoted, so it matches literally rather than as a regex. String.split drops
	 * trailing empty parts even when removeEmpty is false: "a,,b," with "," gives a, an empty
	 * part, b.
	 */
	public static String[]
	split(String value, boolean removeEmpty, String separator)
	{
		List<String> parts = new ArrayList<String>();
		for (String part : value.split(java.util.regex.Pattern.quote(separator)))
			if (!removeEmpty || part.length() > 0)
				parts.add(part);
		return parts.toArray(new String[0]);
	}

	// a remote name with forward slashes
	public static String
	normalize(String path)
	{
		// A null path gives the empty string.
		return path == null ? "" : path.replace('\\', '/');
	}

	// a name matched against a pattern of * and ?, without regard to case
	public static boolean
	matchesPattern(String pattern, String name)
	{
		// Uses the default file system's glob matcher, where a * does not cross a directory
		// separator. The name is turned into a Path, so text that is not a valid path throws.
		return FileSystems.getDefault().getPathMatcher("glob:" + pattern.toLowerCase()).matches(Paths.get(name.toLowerCase()));
	}

	public static String
	combinePath(String folder, String name)
	{
		// An empty or null folder leaves the name as it is; otherwise File joins the two with the
		// platform separator.
		return isEmpty(folder) ? name : new File(folder, name).getPath();
	}

	public static boolean
	exists(String path)
	{
		// Empty or null gives false without touching the file system.
		return !isEmpty(path) && new File(path).exists();
	}

	public static void
	deleteFile(String path)
	{
		if (!isEmpty(path))
			new File(path).delete();
	}

	public static String
	getFileName(String path)
	{
		return new File(path).getName();
	}

	// the files of a folder whose names match the pattern
	public static String[]
	listFiles(String folder, String pattern)
	{
		List<String> files = new ArrayList<String>();
		File[] entries = new File(folder).listFiles();
		// File.listFiles gives null when the folder is missing or unreadable, which yields an
		// empty array. Subfolders are skipped. The pattern *.* takes every file, even a name
		// without a dot; other patterns go through matchesPattern.
		if (entries != null)
			for (File file : entries)
				if (file.isFile() && (pattern.equals("*.*") || matchesPattern(pattern, file.getName())))
					files.add(file.getPath());
		return files.toArray(new String[0]);
	}

	public static String
	toBase64(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	// PEMKEY_FILE 0, PFXFILE 1, JKSFILE 2, PEMKEY_BLOB 3; -1 for another name
	public static int
	toCertStoreType(String type)
	{
		String[] names = { "PEMKEY_FILE", "PFXFILE", "JKSFILE", "PEMKEY_BLOB" };
		// An empty or null type counts as PEMKEY_FILE and so gives 0. Matching ignores case, e.g.
		// pfxfile gives 1.
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(valueOr(type, names[0])))
				return i;
		return -1;
	}

	public static String valueOrDefault(String value, String defaultValue) { return valueOr(value, defaultValue); }

	public static String defaultIfEmpty(String value, String defaultValue) { return valueOr(value, defaultValue); }

	public static boolean parseBoolean(String value, boolean defaultValue) { return toBoolean(value, defaultValue); }

	public static int parseInt(String value, int defaultValue) { return toInt(value, defaultValue); }

	/**
	 * Like toInt, a null or unreadable value gives defaultValue.
	 */
	public static long
	toLong(String value, long defaultValue)
	{
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	public static boolean
	areEqual(String a, String b)
	{
		// The case-sensitive counterpart of matches; two nulls are equal.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean
	startsWith(String value, String prefix, boolean ignoreCase)
	{
		// regionMatches gives false when the prefix is longer than the value; a null prefix
		// throws.
		return value != null && value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static String
	format(String pattern, Object... args)
	{
		// MessageFormat treats a single quote as an escape, so a literal apostrophe must be
		// doubled in the pattern.
		return java.text.MessageFormat.format(pattern, args);
	}

	public static String
	getStackTrace(Throwable e)
	{
		// Captures the full trace printed by printStackTrace, causes included, as one string.
		java.io.StringWriter text = new java.io.StringWriter();
		e.printStackTrace(new java.io.PrintWriter(text));
		return text.toString();
	}

	public static boolean matchesWildcard(String pattern, String name) { return matchesPattern(pattern, name); }

	public static boolean fileExists(String path) { return exists(path); }

	public static void deleteLocalFile(String path) { deleteFile(path); }

	public static String extractFileName(String path) { return getFileName(path); }

	public static String encodeBytes(byte[] data) { return toBase64(data); }

	public static String
	getParentPath(String path)
	{
		// Gives null for empty input, and also for a path with no parent part such as a bare file
		// name.
		return isEmpty(path) ? null : new File(path).getParent();
	}

	public static String
	resolvePath(String path)
	{
		// A relative path is resolved against the process's current working directory.
		return new File(path).getAbsolutePath();
	}

	public static int parseCertType(String type) { return toCertStoreType(type); }

	// the same name without regard to case; two nulls match
	public static boolean
	matches(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	// the text without the quotes around it, or the brackets when asked
	public static String
	unquote(String text, boolean brackets)
	{
		if (text != null && text.length() > 1)
		{
			char first = text.charAt(0), last = text.charAt(text.length() - 1);
			// Needs at least two characters, so a lone quote stays as it is. The two ends must
			// match: 'a' gives a, while 'a" is returned unchanged. Brackets are removed only when
			// brackets is true.
			if ((first == '"' && last == '"') || (first == '\'' && last == '\'') || (brackets && first == '[' && last == ']'))
				return text.substring(1, text.length() - 1);
		}
		return text;
	}
}
