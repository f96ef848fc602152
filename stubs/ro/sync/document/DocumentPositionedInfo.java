/*
 * Stand-in for the host XML editor's API, which can't be had outside the editor. Only the members
 * that the library calls.
 */
package ro.sync.document;

import java.net.URL;

/**
 * A message tied to a place in a document. Line and column are 0 when not set.
 */
public class DocumentPositionedInfo {

  /**
   * The document.
   */
  private final URL url;

  /**
   * The line, from 1.
   */
  private int line;

  /**
   * The column, from 1.
   */
  private int column;

  /**
   * The message.
   */
  private String message;

  /**
   * @param url The document.
   */
  public DocumentPositionedInfo(URL url) {
    this.url = url;
  }

  /**
   * @return the document.
   */
  public URL getURL() {
    return url;
  }

  /**
   * @return the line, 0 when not set.
   */
  public int getLine() {
    return line;
  }

  /**
   * @param line the line.
   */
  public void setLine(int line) {
    this.line = line;
  }

  /**
   * @return the column, 0 when not set.
   */
  public int getColumn() {
    return column;
  }

  /**
   * @param column the column.
   */
  public void setColumn(int column) {
    this.column = column;
  }

  /**
   * @return the message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param message the message.
   */
  public void setMessage(String message) {
    this.message = message;
  }
}
