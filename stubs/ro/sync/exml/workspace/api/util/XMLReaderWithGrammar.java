/*
 * Stand-in for the host XML editor's API, which can't be had outside the editor. Only the members
 * that the library calls.
 */
package ro.sync.exml.workspace.api.util;

import org.xml.sax.XMLReader;

/**
 * A SAX reader and the grammar cache that it uses.
 */
public class XMLReaderWithGrammar {

  /**
   * The reader.
   */
  private final XMLReader xmlReader;

  /**
   * The grammar cache.
   */
  private final Object grammarCache;

  /**
   * @param xmlReader The reader.
   * @param grammarCache The grammar cache that it uses.
   */
  public XMLReaderWithGrammar(XMLReader xmlReader, Object grammarCache) {
    this.xmlReader = xmlReader;
    this.grammarCache = grammarCache;
  }

  /**
   * @return the reader.
   */
  public XMLReader getXmlReader() {
    return xmlReader;
  }

  /**
   * @return the grammar cache, to be handed back as a token for the next reader.
   */
  public Object getGrammarCache() {
    return grammarCache;
  }
}
