/*
 * Groups elements parsed from many files by element name and whitespace-collapsed text, so
 * repeated content can be reported as possible duplicates. Each parser run stores one list per
 * file through addElementListToMatrix. findAllReusableElements then merges every stored list into
 * reusableElements, keyed by computeHash. The lookup methods read only that grouped map, so they
 * see what the last grouping run collected.
 */
package com.valtevik.reusable.replaceblecontent;

import com.valtevik.reusable.parser.ReusableElement;
import com.valtevik.utils.FilesUtil;
import com.valtevik.writer.workspace.translator.Translator;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.sync.document.DocumentPositionedInfo;

public class ReusableElementsBundleImpl implements ReusableElementsFinder, ReusableElementsBundle {

  /**
   * Similar elements contained
   */
  private Map<String, List<ReusableElement>> reusableElements = new HashMap<>();
  
  /**
   * Matrix of similar elements from a given file
   * Key : the file URI
   * Value: List of element occurences from the giver file URI.
   */
  private Map<URL,List<ReusableElement>> parsedElementsMap = new HashMap<>();
  
  /**
   * Default list of parsed elements.
   */
  public static final String DEFAULT_ELEMENTS_LIST = "p li div note section";

  @Override
  public void findAllReusableElements() {
    // Elements are appended to existing groups. Running this again without
    // clearReusableElementsCache adds each element to its group a second time.
    for (List<ReusableElement> elements : parsedElementsMap.values()) {
      for (int i = 0; i < elements.size(); i++) {
        ReusableElement thisElement = elements.get(i);
        String hash = computeHash(thisElement);
        if(reusableElements.containsKey(hash)){
          reusableElements.get(hash).add(thisElement);
        }else{
          List<ReusableElement> lista = new ArrayList<>();
          lista.add(thisElement);
          reusableElements.put(hash, lista);
        }
      }
    }
  }
  
  /**
   * Two elements match only when both name and content are equal. For example, a p element with
   * content "Save the file" gives the key "<p> Save the file".
   */
  public String computeHash(ReusableElement reusableElement){
    return "<" + reusableElement.getElementName() + ">" + " " + reusableElement.getElementContent();
  }

  @Override
  public List<ReusableElement> getUniqueIdentifiedElements() {
    List<ReusableElement> result = new ArrayList<>();
    Iterator<Map.Entry<String,List<ReusableElement>>> itr = reusableElements.entrySet().iterator(); 
    while(itr.hasNext())
    {
       Map.Entry<String,List<ReusableElement>> entry = itr.next();
       // Only groups of two or more are returned. The first member stands for the group, and the
       // result order follows the HashMap's iteration.
       if(entry.getValue().size() >= 2){
         ReusableElement example = entry.getValue().get(0);
         result.add(example);
       }
    }
    
    return result;
  }
  
  public String getDisplayName(ReusableElement reusableElement, boolean addDuplicatesInfo) {
    // With duplicate info, the text is prefixed by the group size and the translated label, for
    // example " [3 ...] <p> Save the file".
    return (addDuplicatesInfo ? " [" + getSimilarElements(reusableElement).size() + " " + Translator.getTranslator().getTranslation("Possible_Duplicates") + "] " : "")
        + "<" + reusableElement.getElementName() + ">" + " " + reusableElement.getElementContent();
  }

  @Override
  public Map<String, List<ReusableElement>> getReusableElements() {
    return reusableElements;
  }

  @Override
  public synchronized void addElementListToMatrix(URL file, List<ReusableElement> list) {
    // Replaces any earlier list for the same URL. The groups stay unchanged until
    // findAllReusableElements runs again.
    parsedElementsMap.put(file, list);
  }
  
  public List<DocumentPositionedInfo> getSimilarElements(ReusableElement element){
    String hashKey = computeHash(element);
    List<DocumentPositionedInfo> results = new ArrayList<DocumentPositionedInfo>();
    List<ReusableElement> elements = reusableElements.get(hashKey);
    if(elements != null) {
      for(ReusableElement elem : elements) {
        DocumentPositionedInfo doc = new DocumentPositionedInfo(elem.getLocation());
        // Markdown positions refer to the XHTML the parser generated from the file, so only the
        // file location is reported.
        if (!FilesUtil.isMarkdown(elem.getLocation())) {
          doc.setColumn(elem.getColumn());
          doc.setLine(elem.getLine());
        }
        // Every group member shares the queried element's name and content, so one message fits
        // all entries.
        doc.setMessage(getDisplayName(element, false));
        results.add(doc);
      }
    }
    return results;
  }
  
  public List<ReusableElement> findSimilarElementsWithOtherDocuments(URL url){
    List<ReusableElement> elementsFoundInThisFile = parsedElementsMap.get(url);
    List<ReusableElement> allInterestingElements = new ArrayList<ReusableElement>();
    HashMap<String, ReusableElement> elements = new LinkedHashMap<String, ReusableElement>();
    // A URL that was never stored gives null, not an empty list.
    if(elementsFoundInThisFile == null){
      return null;
    }
    // The count of two includes this file's own occurrences, so text repeated only inside this
    // file is also returned.
    for(ReusableElement reusableElement : elementsFoundInThisFile){
      String key = computeHash(reusableElement);
      List<ReusableElement> elementsTargetedToThisKey = reusableElements.get(key);
      // Keeps keys that occur twice or more over all files. The LinkedHashMap keeps one element
      // per key, in this file's order.
      if(elementsTargetedToThisKey!= null && elementsTargetedToThisKey.size() >= 2){
        elements.put(key,reusableElement);
      }
    }
    for(Map.Entry<String, ReusableElement> entry : elements.entrySet()){
      allInterestingElements.add(entry.getValue());
    }
    return allInterestingElements;
  }
  
  public void clearReusableElementsCache() {
    reusableElements.clear();
  }
  
  public boolean isProcessedFile(URL fileToCheck) {
    // Returns true once a list was stored for the URL, even an empty one.
    return parsedElementsMap.containsKey(fileToCheck);
  }
}
