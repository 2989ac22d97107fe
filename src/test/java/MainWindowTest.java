import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's jobs, through MainFrame as the program builds it, against a server on this
 * machine whose lines the test writes. Needs a display (xvfb-run).
 */
public class MainWindowTest {

    private ClientFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ClientFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    @Test
    public void statusBarShowsOnLineAfterLogin() throws Exception {
        fixture.startLoggedIn("ann");
        StatusBar bar = (StatusBar) ClientFixture.get(fixture.client, "statusBar");
        ClientFixture.waitFor("On-Line", () -> ClientFixture.find(bar, JLabel.class, l -> "On-Line".equals(l.getText())) != null);
        assertTrue(fixture.client.frame.isShowing());
    }
}
