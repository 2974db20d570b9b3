package unnamed;

import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Single timer task that closes registered connections once their deadline has passed.
 */
public final class BackgroundWorker extends TimerTask
{
	
	public final static BackgroundWorker INSTANCE = new BackgroundWorker();
	
	private Timer timer;
	
	private Vector connections = new Vector();
	private Vector pendingTasks = new Vector();
	
	private TimedConnection connection;
	
	private BackgroundWorker()
	{
		this.timer = new Timer();
		// The first run is immediate and then one runs every 15 s, so a connection can outlive its
		// deadline by up to 15 s.
		this.timer.scheduleAtFixedRate(this, 0, 15000);
	}
	
	public final static void updateAdCache()
	{
		HomeScreen.instance.showInfo("Updating ad cache");
		AdCache.instance.adHeight = HomeScreen.instance.infoItem.height;
		AdCache.instance.adWidth = HomeScreen.instance.infoItem.width;
		WorkerPool.instance.submit(AdCache.instance);
	}
	
	public final static void register(TimedConnection t)
	{
		INSTANCE.connections.addElement(t);
	}
	
	public final static void unregister(TimedConnection t)
	{
		INSTANCE.connections.removeElement(t);
	}

	public final void run()
	{
		try
		{
			for(int i = 0; i < connections.size(); ++i)
			{
				connection = (TimedConnection) connections.elementAt(i);
				if(connection.deadline < System.currentTimeMillis())
				{
					connection.close();
				}
			}
		}
		catch (Exception e)
		{
			AppLogger.instance.logException(e);
		}
	}

	public final void enqueue(QueuedTask t)
	{
		pendingTasks.addElement(t);
	}

	/**
	 * Drops t from the queue; a task that drainQueue has already removed is not there any more.
	 */
	public final void dequeue(QueuedTask t)
	{
		pendingTasks.removeElement(t);
	}
	
	/**
	 * Cancels queued tasks from the head, removing each once cancel returns or throws. The pass count
	 * is fixed at the size on entry.
	 */
	public final void drainQueue()
	{
		try
		{
			synchronized(this.pendingTasks)
			{
				for (int i = 0, len = pendingTasks.size(); i < len; ++i)
					try{
						((QueuedTask) pendingTasks.firstElement()).cancel();
						pendingTasks.removeElementAt(0);
					}
					catch (NoSuchElementException exc){break;}
					catch (Throwable t){pendingTasks.removeElementAt(0); t.printStackTrace();}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
