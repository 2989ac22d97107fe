/*
 * Runs one server session on a worker thread. connect starts run, which opens the socket, creates
 * a MessageQueue and starts a PeriodicWriter with it, then passes each line it receives to
 * ServerLineParser. Before login, input is read one byte at a time so that the login prompt, which
 * has no newline, can be spotted; after login, whole lines come from a BufferedReader. disconnect
 * clears MainFrame's connection flags, closes the streams and reports the result, and run calls it
 * when input ends or fails.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ServerConnection extends Thread implements Runnable
{
    MainFrame callbacks;
    ServerLineParser lineHandler;
    MessageQueue sendQueue;

    private Socket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;
    private DataOutputStream dataOutput;
    private DataInputStream dataInput;
    private InputStreamReader charReader;
    private BufferedReader lineReader;

    private String host;
    private int port;
    /**
     * Set only after the socket and sendQueue exist, so enqueue does not touch sendQueue before it
     * is created.
     */
    private boolean connected;
    private boolean connecting;
    private Thread worker;
    private PeriodicWriter sendThread;

    public ServerConnection(MainFrame callbacks, ServerLineParser lineHandler)
    {
        this.callbacks = callbacks;
        this.lineHandler = lineHandler;
    }

    public synchronized void enqueue(String message, boolean priority)
    {
        // A message given while not connected is dropped.
        if (connected)
            sendQueue.enqueue(message, priority);
    }

    public void connect(String host, int port)
    {
        this.port = port;
        this.host = host;
        // run executes on this new thread, not through this object's own start method.
        worker = new Thread(this);
        worker.start();
    }

    public synchronized void disconnect()
    {
        callbacks.setConnected(false);
        callbacks.setLoggedIn(false);
        callbacks.setInMatch(false);
        callbacks.setPlayerListLoaded(false);

        // connected leads to the disconnect report and connecting to a failed-attempt report; with
        // neither set, only the flags are cleared and the window state saved.
        if (connected)
        {
            try
            {
                outputStream.close();
                inputStream.close();
                socket.close();
            }
            catch (IOException IOEx) {}
            catch (NullPointerException NPEx) {}
            finally
            {
                connected = false;
                callbacks.showSystemMessage("*** You are disconnected.", 4);
                callbacks.playSound(10);
            }
        }
        else if (connecting)
        {
            connecting = false;
            callbacks.showSystemMessage("*** Connection failed.", 5);
        }

        callbacks.saveWindowState();
    }

    public void run()
    {
        boolean ok = false;
        String testline = "";
        char c = ' ';

        connecting = true;
        // Low priority while connecting, raised to normal once the socket is open.
        Thread.currentThread().setPriority(MIN_PRIORITY);

        try
        {
            callbacks.showSystemMessage("*** Trying to connect to " + host + "...", 0);
            callbacks.setConnected(true);
            InetAddress inetAddress = InetAddress.getByName(host);
            socket = new Socket(inetAddress, port);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            dataOutput = new DataOutputStream(outputStream);
            dataInput = new DataInputStream(inputStream);
            charReader = new InputStreamReader(inputStream);
            lineReader = new BufferedReader(charReader);
            sendQueue = new MessageQueue();
            callbacks.setConnected(true);
            connected = true;
            ok = true;
            connecting = false;
            callbacks.showSystemMessage("*** Connected to " + host + ".", 0);
        }
        catch (UnknownHostException UHEx)
        {
            callbacks.showSystemMessage("*** Unknown host. Check your connection and retry.", 5);
            callbacks.setConnected(false);
        }
        catch (IOException IOEx)
        {
            // Reported only when the socket never opened.
            if (connected == false)
            {
                callbacks.showSystemMessage("*** Couldn't connect to " + host + ".", 4);
                connecting = false;
                callbacks.setConnected(false);
            }
        }

        if (ok)
        {
            try
            {
                // The writer gets the raw output stream and the same queue that enqueue fills.
                sendThread = new PeriodicWriter(dataOutput, sendQueue);
                sendThread.start();

                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

                // isLoggedIn is checked only between lines, so the switch to line reading happens
                // at a line boundary.
                while (connected && !callbacks.isLoggedIn())
                {
                    while (c != '\n')
                    {
                        // At end of stream, readUnsignedByte throws EOFException, which reaches
                        // disconnect below. Each byte becomes one char with no charset decoding.
                        c = (char)dataInput.readUnsignedByte();

                        // A carriage return before the newline stays in the line.
                        if (c != '\n')
                            testline += c;

                        // Checked after every byte because the prompt ends without a newline.
                        if (testline.equals("login: "))
                            callbacks.resendLogin();
                    }
                    lineHandler.parseLine(testline);

                    testline = "";
                    // Reset so that the inner loop runs again for the next line.
                    c = ' ';
                }

                while (connected)
                {
                    // Switching readers loses no input, because DataInputStream does not buffer
                    // and the BufferedReader starts at the next unread byte.
                    String line = lineReader.readLine();

                    // null means the server closed the stream; the loop then ends and disconnect
                    // runs.
                    if (line != null)
                        lineHandler.parseLine(line);
                    else
                        break;
                }
                disconnect();
            }
            catch (IOException IOEx)
            {
                disconnect();
            }
        }
    }
}
