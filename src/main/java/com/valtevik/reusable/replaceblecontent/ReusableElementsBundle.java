package com.valtevik.reusable.replaceblecontent;

import com.valtevik.reusable.parser.ReusableElement;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Collects element lists per file and groups them by element name and text.
 */
public interface ReusableElementsBundle {

  /**
   * Returns all reusable elements
   * 
   * @return The hashMap where the occurences are stored with the hash as key.
   */
  public Map<String, List<ReusableElement>> getReusableElements();
  
  /**
   * @return All similar elements from all finded elements collected by the parser
   */
  public List<ReusableElement> getUniqueIdentifiedElements();
  
  /**
   * Adds a processed element list into a matrix.
   * 
   * @param key
   *            the URL of the processed file
   * @param list
   *            the list of all processed elements.
   */
  public void addElementListToMatrix(URL key, List<ReusableElement> list);
}
