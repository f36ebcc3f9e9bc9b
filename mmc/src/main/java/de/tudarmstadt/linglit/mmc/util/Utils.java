/*
 * Static helpers shared across the converter: locating the input, output and resources folders
 * under the working directory, creating paths, reading, writing and copying files, and small
 * string edits. A second group walks the UIMA CAS, finding the single metadata and document-root
 * annotations and maintaining the parent/children links between Markup annotations. Identifiers
 * are built from the parent chain using a mnemonic and a sibling count, and the root takes its
 * prefix from the metadata annotation. Mapping and substitution rules are read from XML files into
 * plain lists and maps.
 */
package de.tudarmstadt.linglit.mmc.util;

import de.tudarmstadt.linglit.mmc.type.Document;
import de.tudarmstadt.linglit.mmc.type.DocumentMetaData;
import de.tudarmstadt.linglit.mmc.type.Markup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.uima.UIMAFramework;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.util.Level;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class Utils
{
	private static final String USER_DIR = System.getProperty("user.dir");
	/**
	 * Filled on the first call to the matching getter from user.dir as read at class load, then
	 * reused, so later changes to user.dir have no effect.
	 */
	private static String inputDirectory = null;
	private static String outputDirectory = null;
	private static String resourcesDirectory = null;
	
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	static private final Charset defaultCharset = Charset.forName(DEFAULT_ENCODING);
	
	public static final String LB = System.getProperty("line.separator");
	
	public static final String INPUT_DIR = "input";
	public static final String OUTPUT_DIR = "output";
	public static final String RESOURCES_DIR = "resources";
	
	private Utils() {}
	
	public static Charset defaultCharset()
	{
		return defaultCharset;
	}
	
	public static String inputDirectory()
	{
		if (inputDirectory == null)
		{
			inputDirectory = USER_DIR + File.separator + Utils.INPUT_DIR;
		}
		return inputDirectory;
	}
	
	public static String outputDirectory()
	{
		if (outputDirectory == null)
		{
			outputDirectory = USER_DIR + File.separator + Utils.OUTPUT_DIR;
		}
		return outputDirectory;
	}
	
	public static String resourcesDirectory()
	{
		if (resourcesDirectory == null)
		{
			resourcesDirectory = USER_DIR + File.separator + Utils.RESOURCES_DIR;
		}
		return resourcesDirectory;
	}
	
	/**
	 * Returns true if the directory already existed or was just created; only the last level is
	 * created, so a missing parent makes mkdir fail and the result false.
	 */
	public static boolean createDirectory(String aDirectoryName)
	{
		File dir = new File(aDirectoryName);
		if (!dir.exists())
		{
			if (!dir.mkdir())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Builds the path one level at a time by appending each separator-delimited part and creating
	 * each prefix in turn. The result is whether the full path exists afterwards, not whether
	 * every mkdir succeeded.
	 */
	public static boolean createPath(String aPathName)
	{
		File path = new File(aPathName);
		if (!path.exists())
		{
			String regexSep;
			boolean isWindows;
			if (isWindowsOS())
			{
				// The Windows separator is a backslash, a regex metacharacter, so it is escaped
				// before being used by split.
				regexSep = "\\" + File.separator;
				isWindows = true;
			}
			else
			{
				regexSep = File.separator;
				isWindows = false;
			}
			String[] dirs = aPathName.split(regexSep);
			String dirsPath = "";
			boolean isFirst = true;
			for (String dir: dirs)
			{
				if (isFirst)
				{
					dirsPath += dir; // "C:"
					isFirst = false;
					// A leading drive such as "C:" cannot be created as a directory, so it is only
					// added to the prefix.
					if (!(isWindows && dirsPath.matches("[A-Z]:")))
					{
						createDirectory(dirsPath);
					}
				}
				else
				{
					dirsPath += File.separator + dir;
					createDirectory(dirsPath);
				}
			}
		}
		return path.exists();
	}
	
	/**
	 * Both paths are normalised to forward slashes before comparing, so mixed separators still
	 * match. If fullPath does not start with basePath, fullPath is returned unchanged, apart from
	 * separator conversion on Windows. For example, base "/a/b" and full "/a/b/c/d.xml" give
	 * "c/d.xml".
	 */
	public static String getRelativePath(String basePath, String fullPath)
	{
		String relativePath = fullPath;
		String regexSep = (isWindowsOS()) ? "\\\\" : "/"; // replaces "\\" since it is a control character in regex
		basePath = basePath.replaceAll(regexSep, "/");
		fullPath = fullPath.replaceAll(regexSep, "/");
		if (fullPath.startsWith(basePath))
		{
			relativePath = fullPath.substring(basePath.length());
			if (relativePath.startsWith("/"))
			{
				relativePath = relativePath.substring(1);
			}
		}
		if (isWindowsOS())
		{
			relativePath = relativePath.replaceAll("/", regexSep);
		}
		return relativePath;
	}
	
	/**
	 * Returns null instead of throwing when the file cannot be opened or read.
	 */
	public static String fileAsString(File file, Charset aCharset)
	{
		String string = "";
		try (FileInputStream stream = new FileInputStream(file))
		{
			byte[] buffer = new byte[1024];
			// collect all bytes first so multi-byte characters are not split between reads
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int len;
			while ((len = stream.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, len);
			}
			string = new String(bytes.toByteArray(), aCharset);
		}
		catch(IOException e)
		{
			string = null;
		}
		return string;
	}
	
	/**
	 * Returns the first DocumentMetaData in the annotation index, or null when there is none or
	 * the JCas is null.
	 */
	public static DocumentMetaData getMetaData(JCas aJCas)
	{
		try
		{
			return (DocumentMetaData) aJCas.getAnnotationIndex(DocumentMetaData.type).iterator().next();
		}
		catch (NullPointerException | NoSuchElementException e)
		{
			return null;
		}
	}
	
	public static Document getDocumentRoot(JCas aJCas)
	{
		try
		{
			return (Document) aJCas.getAnnotationIndex(Document.type).iterator().next();
		}
		catch (NullPointerException | NoSuchElementException e)
		{
			return null;
		}
	}
	
	/**
	 * A root annotation is identified as "title-id" from the metadata. Any other annotation gets
	 * its parent's id, generated recursively when the parent has none, followed by its mnemonic
	 * and its position among same-mnemonic siblings. For example, a parent "T-7" whose second
	 * child of a given mnemonic is this one yields "T-7" + mnemonic + "2".
	 */
	public static String generateId(Markup annotation)
	{
		Markup parent = annotation.getParent();
		if (parent == null)
		{
			CAS cas = annotation.getCAS();
			JCas jCas = null;
			try
			{
				jCas = cas.getJCas();
			}
			catch (CASException e)
			{
				UIMAFramework.getLogger().log(Level.WARNING, e.toString());
			}
			DocumentMetaData metaData = Utils.getMetaData(jCas);
			return metaData.getDocumentTitle() + "-" + metaData.getDocumentId();
		}
		else
		{
			String parentId = (parent.getId() != null) ? parent.getId() : generateId(parent);
			return parentId + Mnemonic.forMarkup(annotation) + getNumber(annotation);
		}
	}
	
	/**
	 * Gives the 1-based position of the annotation among earlier siblings with the same mnemonic,
	 * matched by identity. For children [p, note, p], the second p gets 2. Returns -1 without a
	 * parent. If the annotation is not among the children, the result is one more than the count
	 * of all same-mnemonic children.
	 */
	public static int getNumber(Markup annotation)
	{
		Markup parent = annotation.getParent();
		String mnemonic = Mnemonic.forMarkup(annotation);
		int number = 1;
		if (parent == null)
		{
			return -1;
		}
		for (int i = 0; i < parent.getChildren().size(); i++)
		{
			Markup otherChild = parent.getChildren(i);
			if (annotation == otherChild)
			{
				return number;
			}
			if (Mnemonic.forMarkup(otherChild).equals(mnemonic))
			{
				number++;
			}
		}
		return number;
	}
	
	public static boolean isWindowsOS()
	{
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}
	
	public static List<Mapping> getMappings(String filename) throws ParserConfigurationException, SAXException, IOException
	{
		List<Mapping> mappings = new ArrayList<Mapping>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities are switched off so that parsing a rules file does not load content
		// from outside it.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		org.w3c.dom.Document document = builder.parse(new File(filename));
		NodeList list = document.getElementsByTagName("mapping");

		for (int i = 0; i < list.getLength(); i++)
		{
		  NamedNodeMap attributes = list.item(i).getAttributes();
		  Node direction = attributes.getNamedItem("direction"); // only "fromUIMA" and "toUIMA" are used
		  Node from = attributes.getNamedItem("from");
		  Node to = attributes.getNamedItem("to");
		  Node subtype = attributes.getNamedItem("subtype"); // optional
		  
		  // Entries that lack direction, from or to are skipped silently, as are entries with any
		  // other direction value.
		  if ((direction == null) || (from == null) || (to == null))
		  {
			  continue;
		  }
		  String directionValue = direction.getNodeValue();
		  String subtypeValue = (subtype == null) ? null : subtype.getNodeValue();
		  if (directionValue.equals("fromUIMA") || directionValue.equals("toUIMA"))
		  {
				mappings.add(new Mapping(directionValue, from.getNodeValue(), to.getNodeValue(), subtypeValue));
		  }
		}
		return mappings;
	}
	
	/**
	 * Maps each orig attribute to its subst attribute. When the same orig appears twice, the later
	 * entry wins, and entries missing either attribute are skipped.
	 */
	public static Map<String, String> getReplacements(String filename) throws ParserConfigurationException, SAXException, IOException
	{
		Map<String, String> replacements = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		org.w3c.dom.Document document = builder.parse(new File(filename));
		NodeList list = document.getElementsByTagName("substitution");
		for (int i = 0; i < list.getLength(); i++)
		{
		  NamedNodeMap attributes = list.item(i).getAttributes();
		  Node orig = attributes.getNamedItem("orig");
		  Node subst = attributes.getNamedItem("subst");

		  if ((orig == null) || (subst == null))
		  {
			  continue;
		  }
		  replacements.put(orig.getNodeValue(), subst.getNodeValue());
		}
		return replacements;
	}
	
	public static String htmlEntities(String s)
	{
		if (s == null)
		{
			return null;
		}
		// The ampersand must be replaced first, otherwise the ampersands introduced by the later
		// replacements would be escaped again.
		s = s.replaceAll("&", "&amp;");
		s = s.replaceAll("\"", "&quot;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll(">", "&gt;");
		return s;
	}
	
	/**
	 * Overwrites any existing file with the whole string encoded in the given charset.
	 */
	public static void dump(String contents, String filename, Charset charset) throws IOException
	{
		FileOutputStream stream = new FileOutputStream(filename);
		stream.write(contents.getBytes(charset));
		stream.close();
	}
	
	public static int getLineNumber(String text, int position)
	{
		int lineNumber = 1;
		// Starting one separator length before zero makes the first search begin at index 0.
		int offset = -LB.length();
		while (((offset = text.indexOf(LB, offset + LB.length())) != -1) && (offset < position))
		{
			lineNumber++;
		}
		return lineNumber;
	}
	
	/**
	 * Follows substring bounds, so insert("abc", "X", 1) gives "aXbc", and a position outside
	 * 0..length throws.
	 */
	public static String insert(String aString, String aSnippet, int aPosition)
	{
		return aString.substring(0, aPosition) + aSnippet + aString.substring(aPosition);
	}
	
	/**
	 * Drops the characters from beginIndex up to, but not including, endIndex: remove("abcdef", 1,
	 * 3) gives "adef".
	 */
	public static String remove(String aString, int beginIndex, int endIndex)
	{
		return aString.substring(0, beginIndex) + aString.substring(endIndex);
	}
	
	/**
	 * Replaces the children array with a new one holding the list in order, and points each
	 * child's parent back at this annotation.
	 */
	public static void setChildren(Markup annotation, List<Markup> children)
	{
		try
		{
			JCas jCas = annotation.getCAS().getJCas();
			annotation.setChildren(new FSArray(jCas, children.size()));
			int i = 0;
			for (Markup child: children)
			{
				child.setParent(annotation);
				annotation.setChildren(i++, child);
			}
		}
		catch (CASException e)
		{
			System.err.println(e.toString());
		}
	}
	
	/**
	 * The FSArray has a fixed size, so appending means allocating an array one longer, copying the
	 * old entries, and placing the child last. The parent must already have a children array.
	 */
	public static void addChild(Markup parent, Markup child)
	{
		try
		{
			JCas jCas = parent.getCAS().getJCas();
			FSArray oldChildren = parent.getChildren();
			parent.setChildren(new FSArray(jCas, oldChildren.size() + 1));
			int i = 0;
			while (i < oldChildren.size())
			{
				parent.setChildren(i, (Markup) oldChildren.get(i));
				i++;
			}
			child.setParent(parent);
			parent.setChildren(i, child);
		}
		catch (CASException e)
		{
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Inserts child directly before every element identical to before. When before is not found,
	 * the children are rebuilt unchanged and child gets no parent link.
	 */
	public static void addChildBefore(Markup parent, Markup before, Markup child)
	{
		assert ((parent.getChildren() != null) && parent.getChildren().size() > 0): "Invalid parameter: parent has no children";
		try
		{
			JCas jCas = parent.getCAS().getJCas();
			FSArray oldChildren = parent.getChildren();
			
			List<Markup> newChildren = new LinkedList<Markup>();
			for (int i = 0; i < oldChildren.size(); i++)
			{
				if (before == oldChildren.get(i))
				{
					child.setParent(parent);
					newChildren.add(child);
				}
				newChildren.add((Markup) oldChildren.get(i));
			}
			
			parent.setChildren(new FSArray(jCas, newChildren.size()));
			int i = 0;
			for (Markup newChild: newChildren)
			{
				parent.setChildren(i++, newChild);
			}
		}
		catch (CASException e)
		{
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Each annotation is cast to Markup, so the iterator must yield only Markup annotations.
	 */
	public static List<Markup> getList(FSIterator<Annotation> iterator)
	{
		List<Markup> list = new ArrayList<Markup>();
		while (iterator.hasNext())
		{
			list.add((Markup) iterator.next());
		}
		return list;
	}
	
	/**
	 * Strips everything from the last dot: "a.b.txt" becomes "a.b", and a name without a dot is
	 * returned unchanged.
	 */
	public static String withoutSuffix(String aString)
	{
		int lastDotIndex = aString.lastIndexOf('.');
		if (lastDotIndex != -1)
		{
			aString = aString.substring(0, lastDotIndex);
		}
		return aString;
	}
	
	/**
	 * When target is a directory, the file is copied into it under the source's name. Any failure
	 * is rethrown wrapped in an IOException.
	 */
	public static void copy(String source, String target) throws IOException
	{
		FileChannel sourceChannel = null;
		FileChannel targetChannel = null;
		try
		{
			File sourceFile = new File(source);
			File targetFile = new File(target);
			if (targetFile.isDirectory())
			{
				targetFile = new File(targetFile.getAbsolutePath() + File.separator + sourceFile.getName());
			}

			if (!targetFile.exists() && !targetFile.createNewFile())
			{
				throw new IOException("Unable to create target file");
			}

			sourceChannel = new FileInputStream(sourceFile).getChannel();
			targetChannel = new FileOutputStream(targetFile).getChannel();
			targetChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		finally
		{
			// Errors on close are ignored so that they do not hide an exception already thrown
			// from the copy.
			if (sourceChannel != null)
			{
				try
				{
					sourceChannel.close();
				}
				catch (IOException e)
				{
				}
			}
			
			if (targetChannel != null)
			{
				try
				{
					targetChannel.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
