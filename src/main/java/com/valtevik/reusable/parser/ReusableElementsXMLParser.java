package com.valtevik.reusable.parser;

import com.valtevik.reusable.replaceblecontent.ReusableElementsBundle;
import com.valtevik.utils.FilesUtil;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.MutableDataSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.tidy.Tidy;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.exml.workspace.api.util.XMLReaderWithGrammar;

/**
 * Parses one file and stores its tracked elements in the bundle under the file URL. HTML is tidied
 * into XHTML, and Markdown is rendered to HTML and then tidied, so SAX can read both.
 */
public class ReusableElementsXMLParser {

  /**
   * URI of the parsed file.
   */
  private final URL parsableFileUri;
  
  /**
   * The list that contains the elements names to parse.
   */
  private String elementNames;
  
  /**
   * Bundle that fills with parse data
   */
  private ReusableElementsBundle bundle;
  
  /**
   * The standalone workspace.
   */
  private StandalonePluginWorkspace pluginWorkspace;
  
  /**
   * The grammar cache token used by <code>#pluginWorkspace</code>.
   * Can be null.
   */
  private Object grammarToken;
  
  /**
   * Constructor.
   * 
   * @param uri
   *          URI of the XML file to be parsed
   * @param elementNames
   *          Elements to search in file.
   * @param bundle
   *          Bundle with all parsed elements from all affected files
   *          This bundle needs to be updated
   */
  public ReusableElementsXMLParser(
      URL uri,String elementNames, ReusableElementsBundle bundle) {
    parsableFileUri = uri;
    this.elementNames = elementNames;
    this.bundle = bundle;
  }
  
  /**
   * Constructor.
   * 
   * @param uri
   *          URI of the XML file to be parsed
   * @param elementNames
   *          Elements to search in file.
   * @param bundle
   *          Bundle with all parsed elements from all affected files
   *          This bundle needs to be updated
   * @param pluginWorkspace The plugin workspace.
   * @param grammarToken The grammar token used for parsing.
   */
  public ReusableElementsXMLParser(
      URL uri,String elementNames, ReusableElementsBundle bundle,
      StandalonePluginWorkspace pluginWorkspace, Object grammarToken) {
    parsableFileUri = uri;
    this.elementNames = elementNames;
    this.bundle = bundle;
    this.pluginWorkspace = pluginWorkspace;
    this.grammarToken = grammarToken;
  }

  /**
   * Start parse.
   * @throws IOException 
   * @throws SAXException 
   * @throws ParserConfigurationException 
   */
  public void parse() throws IOException, SAXException, ParserConfigurationException {
    XMLReader reader = null;
    // Without a workspace a plain JAXP reader is used. Namespace awareness makes the handler see
    // local names for prefixed elements.
    if (pluginWorkspace == null) {
      SAXParserFactory factory= SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader = factory.newSAXParser().getXMLReader();
    } else {
      XMLReaderWithGrammar readerAndCache = pluginWorkspace.getXMLUtilAccess().
          newNonValidatingXMLReader(grammarToken);
  
      reader = readerAndCache.getXmlReader();
      // The returned cache replaces the token, so a later parser built with getGrammarToken can
      // reuse it.
      grammarToken = readerAndCache.getGrammarCache();      
    }
    
    
    InputStream inputFromFile = null;
    // The extension check ignores case; only html and htm are tidied directly.
    String fileExtension = FilenameUtils.getExtension(parsableFileUri.getPath());
    if("html".equalsIgnoreCase(fileExtension) || "htm".equalsIgnoreCase(fileExtension)){
      // HTML files are read in Tidy's default encoding.
      inputFromFile = new ByteArrayInputStream(cleanHTMLFile(parsableFileUri.openStream(), "ISO-8859-1"));
    } else {
      if (FilesUtil.isMarkdown(parsableFileUri)) {
        inputFromFile = new ByteArrayInputStream(convertMarkdownToXHTML(parsableFileUri));
      } else {
        inputFromFile = parsableFileUri.openStream();
      }
    }
    
    // Use implementation of a Reusable xml SAX Handler
    ParsedElementsHandler userhandler = new ParsedElementsHandler(
        parsableFileUri, elementNames.split(" "));
    reader.setContentHandler(userhandler);
    reader.parse(new InputSource(inputFromFile));
    
    // Save the parsed elements to the find bundle
    // Replaces any list stored earlier for the same URL.
    bundle.addElementListToMatrix(parsableFileUri, userhandler.getParsedElements());
  }
   
  
  /**
   * Clean document from unclosed tags.
   * 
   * @param is The file stream.
   * @param inputEncoding The encoding Tidy reads the stream in.
   * 
   * @return The XHTML file as an array of bytes.
   */
  private static byte [] cleanHTMLFile(InputStream is, String inputEncoding){
    Tidy tidy = new Tidy();
    tidy.setInputEncoding(inputEncoding);
    tidy.setXHTML(true);
    // With no wrapping and no indentation, Tidy adds no whitespace of its own to element text.
    tidy.setWraplen(Integer.MAX_VALUE);
    // Omitting the DOCTYPE means the SAX parser meets no document type declaration.
    tidy.setDocType("omit");
    tidy.setShowWarnings(false);
    tidy.setTidyMark(false);
    // Output is produced even for markup Tidy reports as erroneous.
    tidy.setForceOutput(true);
    tidy.setDropProprietaryTags(false);      
    tidy.setDropProprietaryAttributes(false);
    tidy.setFixUri(false);
    tidy.setQuiet(true);
    tidy.setIndentContent(false);
    tidy.setSmartIndent(false);
    tidy.setIndentAttributes(false);

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    try {
      tidy.parse(is, outputStream);
    }finally{
      // The stream is closed whatever Tidy does. A failing close is ignored because the output is
      // already in memory.
      try {
        is.close();
      } catch (IOException e) {
        // ignored
      }
    }

    return outputStream.toByteArray();
  }
  
  /**
   * Transform a markdown file into an XHTML unicode file
   *
   * @param fileURI The markdown file URL
   *
   * @return The file as an array of bytes.
   *
   * @throws IOException
   */
  private static byte[] convertMarkdownToXHTML(URL fileURI) throws IOException {
    // Default options, so the Markdown is rendered with the library's default behaviour.
    MutableDataSet options = new MutableDataSet();
    Parser parser = Parser.builder(options).build();
    HtmlRenderer renderer = HtmlRenderer.builder(options).build();
    // Load Markdown
    // Convert to html etc
    try (InputStream is = fileURI.openStream()) {
      // Markdown uses UTF-8 by default
      String markdown = new String(IOUtils.toByteArray(is), StandardCharsets.UTF_8);
      Node document = parser.parse(markdown);
      String html = renderer.render(document);
      // Use the same html / xml cleaner
      return cleanHTMLFile(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), "UTF-8");
    }
  }
  
  /**
   * Returns the token given to the constructor or, after parse with a workspace, the cache that
   * came back with the reader.
   */
  public Object getGrammarToken() {
    return grammarToken;
  }
}
