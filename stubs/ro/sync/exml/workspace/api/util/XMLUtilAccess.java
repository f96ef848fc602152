/*
 * Stand-in for the host XML editor's API, which can't be had outside the editor. Only the members
 * that the library calls.
 */
package ro.sync.exml.workspace.api.util;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * XML utilities of the workspace.
 */
public class XMLUtilAccess {

  /**
   * Creates a non-validating, namespace-aware SAX reader.
   *
   * @param grammarToken The grammar cache to reuse, or null for a new one.
   * @return The reader with the grammar cache that it uses.
   */
  public XMLReaderWithGrammar newNonValidatingXMLReader(Object grammarToken)
      throws SAXException, ParserConfigurationException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setValidating(false);
    return new XMLReaderWithGrammar(factory.newSAXParser().getXMLReader(),
        grammarToken != null ? grammarToken : new Object());
  }
}
