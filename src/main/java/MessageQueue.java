import java.util.Vector;

/**
 * Two FIFO lists; every priority message leaves before any normal one.
 */
public class MessageQueue
{
	private Vector priorityMessages;
	private Vector messages;
	private String lastMessage;

	public MessageQueue()
	{
		priorityMessages = new Vector();
		messages = new Vector();
		lastMessage = "";
	}

	public synchronized void enqueue(String message, boolean priority)
  	{
  		if ( priority)
			priorityMessages.addElement(message);
   		else
			messages.addElement(message);
		notifyAll();
	}

	public synchronized String dequeue()
	{
		try
		{
			lastMessage = "";

			// Waits once, for up to 600000 ms, without looping. A timeout, an interrupt or another
			// consumer taking the message all return ""; an interrupt stays set on the thread.
			if (priorityMessages.isEmpty() && messages.isEmpty())
    	 	   	   wait(600000);

			if (!priorityMessages.isEmpty())
			{
				lastMessage = (String)priorityMessages.elementAt(0);
				priorityMessages.removeElementAt(0);
			}
			else
			if (!messages.isEmpty())
  		        {
	    	            lastMessage = (String)messages.elementAt(0);
           		    messages.removeElementAt(0);
			}
    			else
			        lastMessage = "";
		}
   		catch (InterruptedException e) { Thread.currentThread().interrupt(); }

		return lastMessage;
	}
}
