package com.telneria.ristv;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.rabbitmq.client.QueueingConsumer;

import java.io.IOException;

public class MessageConsumer extends IConnectToRabbitMQ {
	private String mQueue;
	private QueueingConsumer MySubscription;
	public boolean reconnecttriggered = false;
	public boolean reconnecting= true;
	/*
	 * Constructor
	 * Calls the base class constructor
	 */
	public MessageConsumer(String RabbitMQServer, String XChange, String Exchangetype, SharedPreferences sharedPreferences)
	{
		super(RabbitMQServer, XChange, Exchangetype, sharedPreferences);
	}
	
	/*
	 * Events
	 * The code in your main activity must use a handler of the following type
	 * as the function called when data is received.
	 */
	public interface OnReceiveMessageHandler{public abstract void onReceiveMessage(byte[] message);}
	private OnReceiveMessageHandler mOnReceiveMessageHandler;
	public void setOnReceiveMessageHandler(OnReceiveMessageHandler eventHandler){mOnReceiveMessageHandler = eventHandler;}
	
	/*
	 * Worker routines and data
	 */
	private byte[] mLastMessage;
	/**
	 * Both handlers attach to the looper of the thread that builds this object, so construct it on
	 * a thread with a looper.
	 */
	private Handler mMessageHandler = new Handler();
	private Handler mConsumeHandler = new Handler();
	/**
	 * Reads mLastMessage when it runs; the worker posts each delivery's own body instead. The
	 * receive handler must be set before the first delivery arrives.
	 */
	final Runnable mReturnMessage = new Runnable() { public void run(){ mOnReceiveMessageHandler.onReceiveMessage(mLastMessage); } };
	final Runnable mConsumeRunner = new Runnable() { public void run(){ Consume(); } };
	
	/*
	 * Try to connect to RabbitMQ broker.
	 * This method is also called again to reconnect after a drop.
	 * 
	 * If the exchange type is fanout the queue is bound with an empty routing key,
	 * otherwise the queue name is used as routing key.
	 */
	@Override
	public boolean connectToRabbitMQ(){ // Connect to the broker using superclass method IconnectToRabbitMQ.
		// False when the base connection fails or when setting up the consumer throws.
		boolean reconnect = true;
		if (super.connectToRabbitMQ() == true) {
			try {
				mQueue = getQueueName();
				MySubscription = new QueueingConsumer(mModel);
				// Auto-acknowledge is off, so the broker holds each delivery until the worker
				// thread acks it. The queue name also serves as the consumer tag.
				mModel.basicConsume(mQueue, false,getQueueName(), MySubscription); // connect subscription to queue
			} catch (final IOException e) {
				e.printStackTrace();
				return false;
			}

			if(MyExchangeType.equals("fanout"))
			{
				AddBinding(""); // No need for a routingkey.
				Running = true;
				mConsumeHandler.post(mConsumeRunner);
				reconnecting=false;
				reconnecttriggered=false;
			}
			else
			{
				AddBinding(getQueueName()); // Routingkey is same as queue name.
				Running = true;
				mConsumeHandler.post(mConsumeRunner);
				// A successful connect, of either type, clears these flags, which ends the retry
				// loop in reconnectToServer().
				reconnecting=false;
				reconnecttriggered=false;
			}
		}
		else
			reconnect = false;
		return reconnect;
	}

	/*
	 * Make bindings based on queue name
	 */
	public void AddBinding(final String RoutingKey){
		try { mModel.queueBind(mQueue, mExchange, RoutingKey); } catch(final IOException e){e.printStackTrace();}
	}

	/*
	 * Remove bindings based on queue name
	 */
	public void RemoveBinding(final String RoutingKey){
		try { mModel.queueUnbind(mQueue, mExchange, RoutingKey); } catch(final IOException e){e.printStackTrace();}
	}

	/*
	 * ConsumeWorker
	 * Started by connectToRabbitMQ() only after a connection has been successfully established.
	 * A worker thread blocks on the subscription until a message arrives, then calls back to
	 * the main activity through the message handler and acknowledges the message.
	 * 
	 * When data is received the var mLastMessage is set to the body of the received message.
	 */
	private void Consume(){
		// Create a new thread
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				while(Running)
				{
					try
					{
						// Block until a delivery message is received at the subscriber from the MessageConsumer
						QueueingConsumer.Delivery delivery = MySubscription.nextDelivery(); 
						// Copy the message into mLastMessage
						final byte[] body = mLastMessage = delivery.getBody();
						Log.v("mLastMessage ",mLastMessage.toString());
						// Return this message to the main program
						mMessageHandler.post(new Runnable() { public void run(){ mOnReceiveMessageHandler.onReceiveMessage(body); } });
						try 
						{
							// Acknowledge message receipt to broker for this particular subscriber (does not broadcast).
							mModel.basicAck(delivery.getEnvelope().getDeliveryTag(), false); 
						} 
						catch (final IOException e) 
						{
							e.printStackTrace();
						}
					}
					catch (Exception ie)
					{
						Running = false;
						Log.d("ietostring",ie.toString());
						// Start reconnecting only once when the broker closed the connection.
						if(ie.toString().contains("broker forced connection closure")&& reconnecttriggered==false)
							{
							reconnecttriggered=true;
							reconnecting=true;
							reconnectToServer();
							}
					}
				}
			}
		};
		thread.start();
	}

	/*
	 * reconnectToServer()
	 * 
	 * launch a thread to try reconnect to server.
	*/

	private void reconnectToServer() {
		Thread t= new Thread(){
			@Override
			public void run() {
				
				try {
					// Retries every 120000 ms (two minutes) until a connect clears reconnecting.
					while(reconnecting){
						Log.d("thread","1");
						connectToRabbitMQ();
						Thread.sleep(120000);
					}
				} catch (InterruptedException e) {
				}     
			}  
		};
		t.start();
	}

	/**
	 * The worker checks Running only between deliveries, so it stops after its blocking
	 * nextDelivery() returns or fails.
	 */
	public void dispose(){
		Running = false;
	}
}
