package com.valtevik.reusable.parser;

/**
 * Start position of a tracked element and the text gathered for it while its end tag is still
 * pending. The builder is stored as given, not copied.
 */
class ElementContentAndLocation {

  /**
   * The line of the corresponding starting element
   */
  private int line;

  /**
   * The column of the corresponding start element
   */
  private int column;

  /**
   * The content gathered up to this moment
   */
  private StringBuilder elementContent;

  public ElementContentAndLocation(int line, int column,
      StringBuilder elementContent) {
    this.line = line;
    this.column = column;
    this.elementContent = elementContent;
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

  /**
   * @return the element text content
   */
  public StringBuilder getElementTextContent() {
    return elementContent;
  }
  
  
  /**
   * The handler passes back the same builder it appended to, so this keeps the reference
   * unchanged.
   */
  public void setElementTextContent(StringBuilder element) {
    this.elementContent = element;
  }

}
