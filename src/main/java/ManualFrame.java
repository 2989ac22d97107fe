import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;

/**
Handles hyperlinks encountered in Manual and 
displays information on clicked-upon links 
*/
public class ManualFrame extends JFrame implements HyperlinkListener,ActionListener {
  private JEditorPane editorPane;
  private JScrollPane scrollPane;
  private JToolBar toolBar;
  private JButton backButton;

  private Vector history;

  public ManualFrame(JFrame parent) { 
    super("Manual");
    File file = new File("docs/instructions_toc.html");
      
      // history of visited pages
    history = new Vector();
      
    editorPane = new JEditorPane();
    editorPane.setEditable(false);
    
      // Read html file and set it to 
      // JEditorPane's content and store 
      // original URL in history
    editorPane.setContentType("text/html");
    try { 
       // The pane would load the page on a thread of its own, where a failure only beeps, so each
       // page is opened here and a page that cannot be read reaches the catches below.
       ((AbstractDocument) editorPane.getDocument()).setAsynchronousLoadPriority(-1);
       editorPane.setPage(file.toURL());
       // The URL is recorded only after setPage succeeds, so if the start page fails to load,
       // history stays empty.
       history.add(file.toURL());
    }
    catch(MalformedURLException murle) {
       editorPane.setText("Page Not Found.");
    }
    catch(IOException ioe) { editorPane.setText("Page Not Found."); }
    
      // Create scroll pane for help viewer
      // and listen for hyperlink clicks
    editorPane.addHyperlinkListener(this);
    scrollPane = new JScrollPane(editorPane);

      // Creating back button
    backButton = new JButton("Back");
    backButton.addActionListener(this);
      
    toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(backButton);
    getContentPane().add(scrollPane,BorderLayout.CENTER);
    getContentPane().add(toolBar,BorderLayout.NORTH);
    setSize(500,400);
    // Centres on the parent, so parent must be non-null and setSize must run first. A parent at
    // (100,50) sized 800x600 places this 500x400 frame at (250,150).
    setLocation(parent.getLocation().x+parent.getSize().width/2-
                getSize().width/2,parent.getLocation().y+
                parent.getSize().height/2-getSize().height/2);
    // Closing disposes only this window; the parent frame stays open.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setIconImage(IconLoader.loadIcon(IconLoader.JAVAFIBS_WAND_ICON).getImage());
    setVisible(true);
  }

  public void hyperlinkUpdate(HyperlinkEvent event) {
    // Hover events are ignored; only a click on a link navigates.
    if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
       try {
          ((AbstractDocument) editorPane.getDocument()).setAsynchronousLoadPriority(-1);
          editorPane.setPage(event.getURL());
          history.addElement(event.getURL());
          // History can hold a single entry here when the start page failed to load, so Back is
          // enabled only once there is a page to return to.
          if(history.size() > 1)
             backButton.setEnabled(true);
       }
       catch(MalformedURLException murle) {
          editorPane.setText("Page Not Found.");
       }
       catch(IOException ioe) { editorPane.setText("Page Not Found."); }
    }
  }

  public void actionPerformed(ActionEvent event) {
    // back button, show previous page in history
    if(event.getSource().equals(backButton)&&history.size()>1) {
       try {
          // Loads the previous page before dropping the current one, so a failed load leaves
          // history unchanged. With history [toc, a, b], index 1 shows a, then b is removed,
          // leaving [toc, a].
          ((AbstractDocument) editorPane.getDocument()).setAsynchronousLoadPriority(-1);
          editorPane.setPage((URL) history.elementAt(history.size()-2));
          history.removeElementAt(history.size()-1);
          if(history.size() == 1)
             backButton.setEnabled(false);
      }
      catch(MalformedURLException murle) {
         editorPane.setText("Page Not Found.");
      }
      catch(IOException ioe) { editorPane.setText("Page Not Found."); }
    }
  }
}
