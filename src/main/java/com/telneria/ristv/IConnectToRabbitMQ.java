package com.telneria.ristv;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

/**
 * Base of the RabbitMQ clients (see MessageConsumer): opens the connection and the channel to the
 * broker on the hotel server, declares the exchange of the hotel and this box's queue.
 */
public abstract class IConnectToRabbitMQ {
	private static final String TAG = "IConnectToRabbitMQ";

	private String mServer;
	protected String mExchange;
	protected String MyExchangeType;
	protected Channel mModel = null;
	private Connection mConnection;
	protected volatile boolean Running;
	private SharedPreferences sp;

	/**
	 * @param server       the "server" setting, a URL such as "http://192.168.1.10/"; only its
	 *                     host is used, the broker listens on the AMQP default port
	 * @param exchange     the exchange name (the organisation id)
	 * @param exchangeType the exchange type, e.g. "topic" or "fanout"
	 */
	public IConnectToRabbitMQ(String server, String exchange, String exchangeType, SharedPreferences sharedPreferences) {
		String host = Uri.parse(server).getHost();
		mServer = host != null ? host : server;
		mExchange = exchange;
		MyExchangeType = exchangeType;
		sp = sharedPreferences;
		Log.d(TAG, "broker host " + mServer + " exchange " + mExchange + " type " + MyExchangeType);
	}

	/**
	 * The queue of this box, "<organisation id>_<room>". It is also the consumer tag and the
	 * routing key of the binding.
	 */
	public String getQueueName() {
		return mExchange + "_" + sp.getString("room", "");
	}

	/**
	 * Opens a new connection and channel, declares the exchange (durable) and the queue of this
	 * box (durable, not exclusive, kept when the box disconnects). False on any failure.
	 */
	public boolean connectToRabbitMQ() {
		try {
			ConnectionFactory connectionFactory = new ConnectionFactory();
			connectionFactory.setHost(mServer);
			// MessageConsumer reconnects by itself when the broker drops the connection.
			connectionFactory.setAutomaticRecoveryEnabled(false);
			mConnection = connectionFactory.newConnection();
			mModel = mConnection.createChannel();
			mModel.exchangeDeclare(mExchange, MyExchangeType, true);
			mModel.queueDeclare(getQueueName(), true, false, false, null);
			Log.d(TAG, "connected to " + mServer + " queue " + getQueueName());
			return true;
		} catch (Exception e) {
			Log.d(TAG, "connectToRabbitMQ " + e.toString());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stops the consumer loop and closes the channel and the connection.
	 */
	public void Dispose() {
		Running = false;
		try {
			if (mModel != null && mModel.isOpen()) {
				mModel.close();
			}
			if (mConnection != null && mConnection.isOpen()) {
				mConnection.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "dispose " + e.toString());
		}
	}
}
