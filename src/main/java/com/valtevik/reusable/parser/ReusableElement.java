package com.valtevik.reusable.parser;

import java.net.URL;

/**
 * One found element: the name as written in the configured list (not the document's casing), its
 * normalised text, the file URL and the start tag position. The same name and text mark duplicates
 * in the bundle.
 */
public class ReusableElement {

  /**
   * Element tag found in the parsed file as replaceable.
   */
  private String elementName;
  
  /**
   * Element tag content found in the parsed file as replaceable.
   * **/
  private String elementContent;
  
  /**
   * The URL of the file containing this replaceable element.
   */
  private URL fileLocationURL;
  
  /**
   * The line in which the start tag of this element is found
   */
  private int line;
  
  /**
   * The column in which the start tag of this element is found
   */
  private int column;
  
  /**
  * Default constructor.
  * 
  * @param elementName The name of the element.
  * @param elementContent The content of the element.
  * @param fileLocation The URL of the XML file.
  * @param line location upon where this element starts
  * @param column column upon where this element starts
  */
  public ReusableElement(String elementName, String elementContent, URL fileLocation, int line, int column){
    this.elementName = elementName;
    this.elementContent = elementContent;
    this.fileLocationURL = fileLocation;
    this.line = line;
    this.column = column;
  }
  
  /**
   * Get the replaceable element name
   * @return the tag name
   */
  public String getElementName(){
    return this.elementName;
  }
  
  /**
   * Returns the element tag content
   * @return the element tag content.
   */
  public String getElementContent(){
    return this.elementContent;
  }
  
  /**
   * The location of the file in which this replaceable element is found
   * @return the URI location
   */
  public URL getLocation() {
    return fileLocationURL;
  }
  /**
   * @return the line
   */
  public int getLine() {
    return line;
  }
  /**
   * @return the column
   */
  public int getColumn() {
    return column;
  }
}
