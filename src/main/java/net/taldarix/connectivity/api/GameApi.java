/*
 * Sends the in-game commands for one online game through the shared ApiSession: quitting a move,
 * placing a piece and fetching the board. Every method repeats the session's pattern of
 * connectivity check, requireLogin, posting {cmd, data} through the session's client to its
 * address(), then checkStatus before reading the status. Results beyond the return value are
 * written into caller-supplied arrays whose sizes the methods assume.
 */
package net.taldarix.connectivity.api;

import android.util.Log;

import com.exponentgames.reversados.R;

import java.io.IOException;
import java.net.URLDecoder;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//****************************************
//                  GameApi
//****************************************
public final class GameApi extends ConnectionHolder
{
	//****************************************
	//                CONSTRUCTOR
	//****************************************
	public GameApi(ApiSession connection)
	{
		// The connection used by every method below is the ApiSession passed in here.
		super(connection);
	}
	//****************************************
	
	//****************************************
	//                 quitMove 
	//****************************************
	public final int quitMove(long gameId) throws ServerException, ConnectionException
	{
		if( connection.getNetworkType() <= 0 )
			throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
		
		connection.requireLogin();
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "quitMove");
			
			JSONObject j = new JSONObject();
			j.put("gameId", gameId);
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(connection.getClient().postJson(connection.address("http://server.example/reversados/"),q));

			connection.checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				// On ok the server's integer result is returned unchanged; -1 covers any other
				// status that gets past checkStatus.
				return res.getInt("result");
			}
			else
				Log.d("JSON", res.getString("status"));
			
			return -1;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
	}
	
	
	//****************************************
	//                 setPos 
	//****************************************
	public final boolean setPos(long gameId, String x, String y, int[] score) throws ServerException, ConnectionException
	{
		if( connection.getNetworkType() <= 0 )
			throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
		
		connection.requireLogin();
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "setPos");
			
			JSONObject j = new JSONObject();
			j.put("gameId", gameId);
			// Coordinates are sent as the given strings without conversion or range checks.
			j.put("x", x);
			j.put("y", y);
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(connection.getClient().postJson(connection.address("http://server.example/reversados/"),q));

			connection.checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				// score must hold at least two entries: score[0] gets the reported points, or -1
				// when absent, while score[1] is written only when undo is present and otherwise
				// keeps the caller's value.
				if( res.has("points") )
					score[0] = res.getInt("points");
				else
					score[0] = -1;
				
				if( res.has("undo") )
					score[1] = res.getInt("undo");
				
				return true;
			}
			else
				Log.d("JSON", res.getString("status"));
			
			return false;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
	}
	
	//****************************************
	//                 getTable
	//****************************************
	public final int[][] getTable(long gameId, int[] points, String[] adURL) throws ServerException, ConnectionException
	{
		if( connection.getNetworkType() <= 0 )
			throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
		
		connection.requireLogin();
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "getTable");
			
			JSONObject j = new JSONObject();
			j.put("gameId", gameId);
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(connection.getClient().postJson(connection.address("http://server.example/reversados/"),q));

			connection.checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				// data holds the white rows string at index 0, the black rows string at 1 and a
				// number at 2 that goes to points[0]; points needs three slots and adURL one.
				final JSONArray data = res.getJSONArray("data");
				
				points[0] = data.getInt(2);
				
				// -1 marks an empty cell, 0 white and 1 black; presetting every cell to -1 keeps
				// cells with neither bit set empty.
				final int[][] table = new int[8][8];
				
				for( int i = 0; i < 8; i++ )
						for( int b = 0; b < 8; b++ )
							table[i][b] = -1;
						
						// each row is a two-digit hex byte; bit b marks a piece in column b
						for( int a = 0; a < 8; a++ )
				{
					// Row a reads characters 2a and 2a+1 of each string, so each string needs at
					// least 16 characters; "81" parses to 129, which sets bits 0 and 7, so columns
					// 0 and 7 of that row are filled.
					final String strWhite = data.getString(0).substring(a*2,a*2+2);
					final String strBlack = data.getString(1).substring(a*2,a*2+2);
						for( int b = 0; b < 8; b++ )
					{
					if( (Integer.parseInt(strWhite, 16) & (int)(Math.pow(2,b))) != 0 )
						table[a][b] = 0;
					// Black is tested after white, so a cell flagged in both strings ends up 1.
					if( (Integer.parseInt(strBlack, 16) & (int)(Math.pow(2,b))) != 0 )
						table[a][b] = 1;
					}
				}
				
				// points[1], points[2] and adURL[0] are written only when the response has those
				// fields, otherwise they keep the caller's values; the ad URL is URL-decoded as
				// UTF-8.
				if( res.has("points") )
					points[1] = res.getInt("points");
				
				if( res.has("undo") )
					points[2] = res.getInt("undo");
				
				if( res.has("adURL") )
					adURL[0] = URLDecoder.decode(res.getString("adURL"), "UTF-8");
				
				return table;
			}
			else
				if( res.getString("status").equals("error") )
				{
					// Both an error and an unknown status yield null, so a caller gets no board
					// and must not index the result.
					return null;
				}
				else
					Log.d("JSON", res.getString("status"));
			
			return null;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
		
	}
	
}
