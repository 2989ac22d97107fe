/*
 * Low-priority thread that takes messages from a MessageQueue and writes each one, ending in CR
 * LF, to an output stream, pausing 1200 ms after each write. It stops on an I/O error or an
 * interrupt.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public class PeriodicWriter extends Thread {
  private DataOutputStream out;
  private MessageQueue source;
  private long intervalMillis;
  private boolean running;

  public PeriodicWriter(DataOutputStream dataoutputstream, MessageQueue messagequeue) {
    out = dataoutputstream;
    source = messagequeue;
    intervalMillis = 1200L;
    running = true;
  }

  public void run() {
    try {
      setPriority(MIN_PRIORITY);
      do {
        String s = source.dequeue() + "\r\n";
        // Checked after dequeue returns, so a message taken after an interrupt is not written.
        if (running && !isInterrupted()) {
          out.writeBytes(s);
          sleep(intervalMillis);
        } else {
          return;
        }
      } while (true);
    } catch (IOException _ex) {
      running = false;
      return;
    } catch (InterruptedException _ex) {
      running = false;
    }
  }
}
