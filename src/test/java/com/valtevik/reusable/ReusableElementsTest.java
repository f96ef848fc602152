/*
 * Tests for the parser and the bundle together: each test writes files into a temporary folder,
 * parses them into one shared bundle, and then groups the results with findAllReusableElements
 * before it checks keys, places and display names. A group key is the element name in angle
 * brackets, a space, and the text with its whitespace collapsed. JUnit makes a new instance for
 * each test, so each test starts with an empty bundle. Queries about unique or similar elements
 * are made only after grouping.
 */
package com.valtevik.reusable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtevik.reusable.parser.ReusableElement;
import com.valtevik.reusable.parser.ReusableElementsXMLParser;
import com.valtevik.reusable.replaceblecontent.ReusableElementsBundleImpl;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The jobs of the library, through the parser and the bundle as a caller joins them.
 */
public class ReusableElementsTest {

  /**
   * Where the parsed files are written.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The bundle that every parse of a test fills.
   */
  private final ReusableElementsBundleImpl bundle = new ReusableElementsBundleImpl();

  /**
   * Writes a file and parses it into the bundle with the given element names.
   */
  private URL parse(String fileName, String content, String elementNames) throws Exception {
    // The content is written as UTF-8, so the accented character in the Markdown test reaches the
    // parser unchanged; the file extension is what tells the formats apart in these tests.
    File file = new File(folder.getRoot(), fileName);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    URL url = file.toURI().toURL();
    // Every parse adds to the same bundle, and the URL is returned so that tests can compare it
    // with recorded locations.
    new ReusableElementsXMLParser(url, elementNames, bundle).parse();
    return url;
  }

  /**
   * Writes a file and parses it into the bundle with the default element names.
   */
  private URL parse(String fileName, String content) throws Exception {
    return parse(fileName, content, ReusableElementsBundleImpl.DEFAULT_ELEMENTS_LIST);
  }

  /**
   * Groups what was parsed and gives each group's key with its size, sorted.
   */
  private Map<String, Integer> groups() {
    // Grouping runs on every call, and grouping twice without clearing counts each element again,
    // so a test calls this once unless it means to test that. The TreeMap sorts the keys, and Map
    // equality ignores order, so it can be compared with Map.of.
    bundle.findAllReusableElements();
    Map<String, Integer> result = new TreeMap<>();
    bundle.getReusableElements().forEach((key, list) -> result.put(key, list.size()));
    return result;
  }

  /**
   * The single element of a group.
   */
  private ReusableElement only(String key) {
    List<ReusableElement> list = bundle.getReusableElements().get(key);
    assertEquals(1, list.size());
    return list.get(0);
  }

  @Test
  public void parsesXmlFile() throws Exception {
    // Column 6 is the first character after the start tag: two spaces plus the three characters of
    // the tag fill columns 1 to 5.
    URL url = parse("a.xml", "<topic>\n  <p>Keep   the\n    device dry.</p>\n</topic>");
    assertEquals(Map.of("<p> Keep the device dry.", 1), groups());
    ReusableElement p = only("<p> Keep the device dry.");
    assertEquals(url, p.getLocation());
    assertEquals(2, p.getLine());
    assertEquals(6, p.getColumn());
  }

  @Test
  public void handlerRules() throws Exception {
    // The list p li div Note tests these expectations: a p keeps the text of the li nested in it,
    // x:p is matched by its local name, a div holding only whitespace makes no group, and NOTE
    // matches Note with the key using the listed spelling.
    parse("a.xml", "<topic xmlns:x=\"urn:x\">\n"
        + "<p>Intro <li>item</li></p>\n"
        + "<x:p>Prefixed</x:p>\n"
        + "<div>  \n </div>\n"
        + "<NOTE>Shouted</NOTE>\n"
        + "</topic>", "p li div Note");
    Map<String, Integer> expected = new TreeMap<>();
    expected.put("<p> Intro item", 1);
    expected.put("<li> item", 1);
    expected.put("<p> Prefixed", 1);
    expected.put("<Note> Shouted", 1);
    assertEquals(expected, groups());
    ReusableElement li = only("<li> item");
    assertEquals(2, li.getLine());
    // The tag and text before li take 13 characters, so the li text starts at column 14.
    assertEquals(14, li.getColumn());
  }

  @Test
  public void parsesHtmlFileClosingTags() throws Exception {
    // The p and li tags are left unclosed and the extension is upper case, yet each element is
    // still expected to form its own group.
    parse("b.HTM", "<html><body><p>Keep the device dry.<ul><li>one<li>two</ul></body></html>");
    Map<String, Integer> groups = groups();
    assertEquals(Integer.valueOf(1), groups.get("<p> Keep the device dry."));
    assertEquals(Integer.valueOf(1), groups.get("<li> one"));
    assertEquals(Integer.valueOf(1), groups.get("<li> two"));
  }

  @Test
  public void parsesMarkdownFile() throws Exception {
    // The heading makes no group; the paragraph is keyed as p and the list items as li.
    parse("c.md", "# Title\n\nKeep the caf\u00e9 dry.\n\n- one\n- two\n");
    assertEquals(Map.of("<p> Keep the caf\u00e9 dry.", 1, "<li> one", 1, "<li> two", 1), groups());
  }

  @Test
  public void parsesThroughHostReader() throws Exception {
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<x:p xmlns:x=\"urn:x\">Host</x:p>".getBytes(StandardCharsets.UTF_8));
    Object token = new Object();
    ReusableElementsXMLParser parser = new ReusableElementsXMLParser(file.toURI().toURL(),
        ReusableElementsBundleImpl.DEFAULT_ELEMENTS_LIST, bundle, new StandalonePluginWorkspace(), token);
    parser.parse();
    // A given token is expected back as the grammar token; with null, the reader supplies a new
    // one.
    assertSame(token, parser.getGrammarToken());
    assertEquals(Map.of("<p> Host", 1), groups());

    parser = new ReusableElementsXMLParser(file.toURI().toURL(),
        ReusableElementsBundleImpl.DEFAULT_ELEMENTS_LIST, bundle, new StandalonePluginWorkspace(), null);
    parser.parse();
    assertNotNull(parser.getGrammarToken());
  }

  @Test
  public void groupsDuplicatesAcrossFiles() throws Exception {
    URL a = parse("a.xml", "<t><p>Same</p><p>Only A</p><li>Same</li></t>");
    parse("b.html", "<p>Same</p>");
    assertTrue(bundle.isProcessedFile(a));
    assertFalse(bundle.isProcessedFile(new File(folder.getRoot(), "c.xml").toURI().toURL()));
    // The same text under p and under li forms two separate groups, and only the group with more
    // than one member is unique.
    assertEquals(Map.of("<p> Same", 2, "<p> Only A", 1, "<li> Same", 1), groups());
    List<ReusableElement> unique = bundle.getUniqueIdentifiedElements();
    assertEquals(1, unique.size());
    assertEquals("Same", unique.get(0).getElementContent());
    assertEquals("p", unique.get(0).getElementName());

    // Grouping again without clearing counts every element once more.
    assertEquals(Integer.valueOf(4), groups().get("<p> Same"));
    // Clearing empties the groups but keeps the parsed lists, so grouping again gives 2 instead of
    // 4.
    bundle.clearReusableElementsCache();
    assertTrue(bundle.getReusableElements().isEmpty());
    assertEquals(Integer.valueOf(2), groups().get("<p> Same"));

    // Parsing the same URL again replaces its list.
    parse("a.xml", "<t><p>Other</p></t>");
    bundle.clearReusableElementsCache();
    // The first a.xml list is replaced, so Same is left only in b.html, with a count of 1.
    assertEquals(Map.of("<p> Same", 1, "<p> Other", 1), groups());
  }

  @Test
  public void describesElement() throws Exception {
    parse("a.xml", "<t><p>Same</p><p>Same</p><p>Same</p></t>");
    groups();
    ReusableElement element = bundle.getUniqueIdentifiedElements().get(0);
    // With true, the display name gets a prefix giving the group size, here 3.
    assertEquals(" [3 possible duplicates] <p> Same", bundle.getDisplayName(element, true));
    assertEquals("<p> Same", bundle.getDisplayName(element, false));
  }

  @Test
  public void listsPlacesOfElement() throws Exception {
    URL xml = parse("a.xml", "<t>\n<p>Same</p></t>");
    URL md = parse("c.md", "Same\n");
    groups();
    List<DocumentPositionedInfo> places = bundle.getSimilarElements(bundle.getUniqueIdentifiedElements().get(0));
    assertEquals(2, places.size());
    List<URL> urls = new ArrayList<>();
    for (DocumentPositionedInfo place : places) {
      urls.add(place.getURL());
      assertEquals("<p> Same", place.getMessage());
      boolean isXml = place.getURL().equals(xml);
      assertEquals(isXml ? 2 : 0, place.getLine());
      assertEquals(isXml ? 4 : 0, place.getColumn());
    }
    assertTrue(urls.contains(xml) && urls.contains(md));
  }

  @Test
  public void findsWhatFileSharesWithOthers() throws Exception {
    URL a = parse("a.xml", "<t><li>Thrice</li><p>Twice</p><p>Thrice</p><p>Thrice</p><div>Many</div></t>");
    parse("b.xml", "<t><p>Twice</p><div>Many</div><div>Many</div><p>Thrice</p></t>");
    groups();
    assertNull(bundle.findSimilarElementsWithOtherDocuments(new File(folder.getRoot(), "c.xml").toURI().toURL()));
    List<String> found = new ArrayList<>();
    for (ReusableElement element : bundle.findSimilarElementsWithOtherDocuments(a)) {
      found.add(bundle.computeHash(element));
    }
    // Each key of a.xml that is also found in b.xml appears once, in the order it first occurs in
    // a.xml; Thrice under li is left out because b.xml has it only under p.
    assertEquals(List.of("<p> Twice", "<p> Thrice", "<div> Many"), found);
  }
}
