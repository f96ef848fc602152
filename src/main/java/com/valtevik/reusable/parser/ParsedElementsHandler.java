package com.valtevik.reusable.parser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that records the whitespace-normalised text of every element whose name is in
 * elementsToFind, with the position reported at its start tag.
 */
class ParsedElementsHandler extends DefaultHandler {

  /**
   * Parsed elements 
   */
  private String [] elementsToFind;
  
  /**
   * Filled Reusable elements
   */
  private List<ReusableElement> parsedContent = new ArrayList<>();

  /**
   * The file URI to parse
   */
  private URL fileURL;
  
  /**
   * Current locator while parsing
   */
  private Locator locator;
  
  /**
   * Partial Element content as we go further into parsing.
   * 
   * Index: the position of the element name in the elements to find.
   * Value: the stack with all element appearances
   * 
   * Structure like that is needed because of the nested nature of the elements.  
   */
  private List<Stack<ElementContentAndLocation>> parseStackedContent = new ArrayList<>();
  
  /**
   * Create a new SAX Handler for parsing a given file.
   * 
   * @param fileURI - the file to parse
   * @param elementsToFind - the names of the elements that will be parsed.
   * By default {@value com.valtevik.reusable.replaceblecontent.ReusableElementsBundleImpl#DEFAULT_ELEMENTS_LIST}
   */
  public ParsedElementsHandler(URL fileURI, String[] elementsToFind) {
    this.elementsToFind = elementsToFind;
    fileURL = fileURI;
    // There must be one stack per name, in the same order as elementsToFind, because a position
    // returned by findPositionInListOfParsedElements indexes both.
    resetHandlerCharacteristics();
  }

  /**
   * Sets the handler variables instance to default values
   */
  private void resetHandlerCharacteristics() {
    parsedContent = new ArrayList<>();
    parseStackedContent = new ArrayList<>();
    for (int i = 0; i < elementsToFind.length; i++) {
      Stack<ElementContentAndLocation> stack = new Stack<>();
      parseStackedContent.add(stack);
    }
  }
  
  @Override
  public void setDocumentLocator(Locator locator) {
     this.locator = locator;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    int lastElementPosition;
    // A prefixed name such as "x:p" has local name "p", so the local name is matched then.
    // Untracked names give elementsToFind.length and are skipped.
    if (!qName.equalsIgnoreCase(localName)) {
      lastElementPosition = findPositionInListOfParsedElements(localName);
    } else {
      lastElementPosition = findPositionInListOfParsedElements(qName);
    }
    if (lastElementPosition < elementsToFind.length) {
      parseStackedContent.get(lastElementPosition).push(new ElementContentAndLocation(locator.getLineNumber(), locator.getColumnNumber(),new StringBuilder()));
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    int lastElementPosition;
    if (!qName.equalsIgnoreCase(localName)) {
      lastElementPosition = findPositionInListOfParsedElements(localName);
    } else {
      lastElementPosition = findPositionInListOfParsedElements(qName);
    }
    if (lastElementPosition < elementsToFind.length) {
      Stack<ElementContentAndLocation> elementContentsForSpecificElementName = parseStackedContent.get(lastElementPosition);
      // Same-named elements nest strictly, so the top of this stack belongs to this end tag.
      ElementContentAndLocation lastElementContentAndLocation = elementContentsForSpecificElementName.lastElement();
      StringBuilder strBld = lastElementContentAndLocation.getElementTextContent();
      

      // Example: "  a\n  b " becomes "a b " and then "a b". Whitespace-only content gives length 0
      // and is not recorded.
      strBld = trimElements(strBld);
      if (strBld.length() > 0) {
        parsedContent.add(new ReusableElement(elementsToFind[lastElementPosition], removeLastChar(strBld), fileURL,
            lastElementContentAndLocation.getLine(), lastElementContentAndLocation.getColumn()));
      }
      // Popped even when nothing was recorded, so the next end tag meets its own start entry.
      parseStackedContent.get(lastElementPosition).pop();

    }
  }

  /**
   * Collapses the whitespace of the text content.
   * 
   * @param textContent - the textContent to normalise.
   * @return - the words of the textContent, each one followed by a single space.
   */
  private StringBuilder trimElements(CharSequence textContent) {
    StringBuilder gatheredContent = new StringBuilder();
    String[] wordTokens = textContent.toString().split("\\s+");
    for (int i = 0; i < wordTokens.length; i++) {
      // Leading whitespace makes split return an empty first token, which must not add a space.
      if (!wordTokens[i].equals("")){
        gatheredContent.append(wordTokens[i]).append(" ");
      }
    }
    return gatheredContent;
  }

  /**
   * Needs a non-empty builder ending in the trailing space added by trimElements; the caller
   * checks the length first.
   */
  private String removeLastChar(StringBuilder strBld) {
    return strBld.substring(0, strBld.length() - 1);
  }

  /**
   * Find the position of a qName inside the parsed elements names.
   * 
   * @param qName - the current element name
   * @return the position in which it is found. By default it returns the number of elements.
   */
  private int findPositionInListOfParsedElements(String qName) {
    // Matching ignores case and the first listed match wins. The list length means "not tracked".
    int position = elementsToFind.length;
    for(int i = 0; i < elementsToFind.length; i++){
      if(qName.equalsIgnoreCase(elementsToFind[i])){
        position = i;
        break;
      }
    }
    return position;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    updateParseStackWithContent(new String(ch, start, length));
  }

  /**
   * Text goes to every open element of every tracked name, so an outer p also collects the text of
   * a nested li. Text outside tracked elements is dropped.
   */
  private void updateParseStackWithContent(String gatheredContent) {
    int size = parseStackedContent.size();
    for (int i = 0; i < size; i++) {
      Stack<ElementContentAndLocation> elementContentsForSpecificElementName = parseStackedContent.get(i);
      int elemContentSizes = elementContentsForSpecificElementName.size();
      for (int k = 0; k < elemContentSizes; k++) {
        ElementContentAndLocation elementAtK = elementContentsForSpecificElementName.get(k);
        elementAtK.setElementTextContent(elementAtK.getElementTextContent().append(gatheredContent));
      }
    }
  }

  /**
   * Returns the ReusableElement objects.
   * @return - the parsed elements.
   */
  public List<ReusableElement> getParsedElements() {
    return parsedContent;
  }
}
