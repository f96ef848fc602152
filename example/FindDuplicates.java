import com.valtevik.reusable.parser.ReusableElement;
import com.valtevik.reusable.parser.ReusableElementsXMLParser;
import com.valtevik.reusable.replaceblecontent.ReusableElementsBundleImpl;

import java.io.File;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Parses the files given and prints each element found in two places or more, with its places.
 */
public class FindDuplicates {

  /**
   * @param args The paths of the XML, HTML or Markdown files to compare.
   */
  public static void main(String[] args) throws Exception {
    ReusableElementsBundleImpl bundle = new ReusableElementsBundleImpl();
    for (String path : args) {
      // All files are parsed into one bundle so equal elements group across files; a path given
      // twice replaces its earlier list.
      new ReusableElementsXMLParser(new File(path).toURI().toURL(),
          ReusableElementsBundleImpl.DEFAULT_ELEMENTS_LIST, bundle).parse();
    }
    // Grouping runs once, after every file is parsed; the calls below read the groups it builds.
    bundle.findAllReusableElements();
    for (ReusableElement element : bundle.getUniqueIdentifiedElements()) {
      System.out.println(bundle.getDisplayName(element, true));
      for (DocumentPositionedInfo place : bundle.getSimilarElements(element)) {
        System.out.println("    " + place.getURL() + " " + place.getLine() + ":" + place.getColumn());
      }
    }
  }
}
