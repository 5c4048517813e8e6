/*
 * Connects the Facebook Android SDK session and Graph API to a Unity object, and reports every
 * result as a UnitySendMessage call to the "Community" target. FBLogin opens the active session
 * with one shared status callback. On OPENED, that callback asks for publish permission if a UI
 * login flagged it, then fetches profile details, caches them in static fields and sends them to
 * Unity. Score posting first reads the stored score and only POSTs a higher one, then may trigger
 * push notifications. Friend listing reads the app's scores, may top up with unscored friends, and
 * then fetches one avatar per friend into the shared list. FBInit must run before FBLogin, because
 * new sessions are built with the stored app id.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only bridge; every request completes asynchronously on SDK callbacks, so the cached
 * fields below change while later calls may already be reading them.
 */
public final class FacebookInterface
{
	/**
	 * Set from the "id" field at login. It excludes the player from friend lists and forms the
	 * push GUID.
	 */
	private static String m_userID;
	private static String m_userPic;
	/**
	 * Best score known locally. FBSendScore raises it, a login fetch overwrites it, and
	 * FBGetFriends reports it as the player's own entry.
	 */
	private static long m_userScore = 0;
	private static String m_userName;
	private static String m_accessToken;
	private static String m_appID;
	/**
	 * Shared by the score, fill and avatar callbacks. It is rebuilt on each leaderboard scores
	 * response and read by GetAllAvatars and push notifications.
	 */
	private static Vector<SLSocialInterface.Friend> friendList = new Vector<SLSocialInterface.Friend>();
	/**
	 * Counts avatar responses, failed ones included. When it reaches friendList.size() the
	 * controller is told Success. Only a leaderboard scores response resets it.
	 */
	private static int numAvatarsGot = 0;
	/**
	 * One callback instance is attached to every session and open request, so all state changes
	 * arrive at SessionStatusCallback.
	 */
	private static Session.StatusCallback m_statusCallback = new SessionStatusCallback();
	private static String m_mail;
	/**
	 * Set when an interactive login starts. The next OPENED state consumes it to ask for
	 * publish_actions, so publish permission is requested only after the read login has succeeded.
	 */
	private static boolean permissionExtensionPending = false;
	
	/**
	 * Name of the Unity object that receives every UnitySendMessage in this class.
	 */
	private final static String TARGET = "Community";

	/**
	 * Only stores the id. FBLogin reads it whenever it has to build a new session.
	 */
	public static void FBInit(String facebookAppId)
	{
		m_appID = facebookAppId;
	}

	public static void FBShutdown()
	{
	}
	
	/**
	 * Clearing the token information stops the next FBLogin from reopening silently from a cached
	 * token. SetPushNotif runs and Unity is notified even when no session existed.
	 */
	public static void FBLogout()
	{		// Logout of Facebook
		Session session = Session.getActiveSession();
		if (session != null) 
			session.closeAndClearTokenInformation();
		DashActivity.SetPushNotif();
		UnityPlayer.UnitySendMessage(TARGET, "OnFacebookLogout", "");
	}
	
	public static boolean FBIsLoggedIn()
	{
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}
	
	/**
	 * With no connection, Unity hears "false" at once. A new session is built when none exists or
	 * the current one is already opened or closed, so the open calls below always act on a session
	 * that has not been opened yet.
	 */
	public static void FBLogin(boolean showUI)
	{
		if ( !SLGlobal.IsConnected() )
		{
			UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", "false");
		}
		else
		{
			Session session = Session.getActiveSession();
			
			if (session == null || session.isOpened() || session.isClosed()) 
			{
				session = new Session.Builder(DashActivity.s_activity).setApplicationId(m_appID).build();			    	
				Session.setActiveSession(session);
			}
						
			session.addCallback(m_statusCallback);
			
			// A cached token reopens without UI, asking only for permissions the token already
			// holds, and uses the publish path when publish_actions is among them. Without a
			// cached token and with showUI false, nothing opens and Unity gets no message.
			if ( session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
			{
				List<String> permissions = new ArrayList<String>();
				
				if ( session.getPermissions().contains("user_friends") )
					permissions.add("user_friends");
				if ( session.getPermissions().contains("email") )
					permissions.add("email");
				
				if ( session.getPermissions().contains("publish_actions"))
				{
					permissions.add("publish_actions");
					// Every open and permission request in this class uses the same request code,
					// 11001.
					session.openForPublish(new Session.OpenRequest(DashActivity.s_activity).setCallback(m_statusCallback).setRequestCode(11001).setPermissions(permissions));
				}
				else
					session.openForRead(new Session.OpenRequest(DashActivity.s_activity).setCallback(m_statusCallback).setRequestCode(11001).setPermissions(permissions));
			}
			else if ( showUI )
			{
				// An interactive login asks only for read permissions; the flag makes the OPENED
				// callback follow up with the publish request.
				session.openForRead(new Session.OpenRequest(DashActivity.s_activity).setCallback(m_statusCallback).setRequestCode(11001).setPermissions("user_friends","email"));
				permissionExtensionPending = true;
			}
		}
	}
	
	/**
	 * Before login m_userID is null, and Java string concatenation then yields "fb-null".
	 */
	public static String getPnoteGUID()
	{
		return("fb-" + m_userID);
	}
	
	/**
	 * Runs from the OPENED callback; clearing the flag ensures publish permission is requested
	 * once per interactive login.
	 */
	private static void ExtendPermissions(Session session)
	{
		if ( permissionExtensionPending )
		{
			session.requestNewPublishPermissions(
					new Session.NewPermissionsRequest(DashActivity.s_activity, "publish_actions")
						.setRequestCode(11001));
			permissionExtensionPending = false;
		}
	}
	
	/**
	 * Maps session states to Unity messages. OPENED does not answer Unity directly; the details
	 * fetch it starts sends OnFacebookAuthenticateComplete. OPENED_TOKEN_UPDATED, reached after a
	 * permission request, sends the current permission list.
	 */
	private static class SessionStatusCallback implements Session.StatusCallback 
	{
	    @Override
	    public void call(Session session, SessionState state, Exception exception) 
	    {
	    	if ( state.equals(SessionState.OPENED))
	    	{
   				ExtendPermissions(session);
   	     		
   	     		SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook login open, fetching details");
	    		FBFetchLoginDetails(session);
   			}
	    	else if ( state.equals(SessionState.CLOSED_LOGIN_FAILED))
	    	{
	    		UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", "false");	
	    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook returned OnFacebookAuthenticateComplete - false");
	    	}
	    	else if ( state.equals(SessionState.CLOSED) )
	    	{
	    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook session closed.");
	    	}
	    	else if ( state.equals(SessionState.OPENING))
	    	{
	    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook login opening...");
	    	}
	    	else if ( state.equals(SessionState.OPENED_TOKEN_UPDATED))
	    	{
	    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook permissions updated...");
	    		UnityPlayer.UnitySendMessage(TARGET, "OnFacebookPermissionReaskingComplete", GetSerializedPermissions());
	    	}
	    	else
	    	{
	    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Unsupported Status Callback? " + state.toString() );
	    	}
	    }

	}
	
	/**
	 * Requests the player's profile fields. id and first_name are required, and their absence
	 * reports "false". email, picture URL and score are optional and default to "", "" and 0.
	 */
	public static void FBFetchLoginDetails(Session session)
	{
		Bundle params = new Bundle();
		params.putString("fields", "first_name,picture,score,email");
		Request graphReq = new Request(session, "me", params, HttpMethod.GET, 
				new Request.Callback()
				{
					public void onCompleted(Response response)
					{
						SLGlobal.DebugLog(DebugLogType.Log_Social, "FBFetchLoginDetails - onCompleted" );
						if (response != null) 
						{
							if( response.getError() != null )
							{
								SLGlobal.DebugLog(DebugLogType.Log_Social, "FBFetchLoginDetails failed - " + response.getError().toString());
								UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", "false");																
							}
							else
							{
								GraphObject graphResponse = response.getGraphObject();
								JSONObject jResult = new JSONObject(graphResponse.asMap());
		
								try
								{
									// If either required field is missing, the catch below returns
									// before the token is read or analytics are tagged.
									m_userID = jResult.getString("id");
									m_userName = jResult.getString("first_name");
									
									try
									{
										m_mail = jResult.getString("email");
									}
									catch (JSONException e)
									{
										m_mail = "";
									}
									
									// Push notification registration runs once the id is known,
									// before the optional fields are parsed.
									DashActivity.SetPushNotif();
								}
								catch (JSONException e)
								{
									SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook returned OnFacebookAuthenticateComplete - false");
									UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", "false");																				
									return;
								}
								
								try
								{
									m_userPic = jResult.getJSONObject("picture").getJSONObject("data").getString("url");
								}
								catch (JSONException e)
								{
									m_userPic = "";					
								}
								
								try
								{
									// The score comes from the first entry of score.data; an empty
									// or absent list falls back to 0.
									m_userScore = jResult.getJSONObject("score").getJSONArray("data").getJSONObject(0).getLong("score");
								}
								catch (JSONException e)
								{
									m_userScore = 0;				
								}
								
								// The token is read from whichever session is active when the
								// response arrives.
								Session session = Session.getActiveSession();
								m_accessToken = session.getAccessToken();
								
								// Newline-separated payload, with the permissions after a pipe.
								// For example, id 42, name Ann and no email give
								// "true\n42\nAnn\n<token>\n\n|email,user_friends,".
								String retMessage = "true\n" + m_userID + "\n" + m_userName + "\n" + m_accessToken + "\n" + m_mail + "\n|" + GetSerializedPermissions();
								
								UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", retMessage);
								
								SLAnalytics.AnalyticsSetCustomSessionData("facebook_id", m_userID);
							}
						}
						else
						{
							SLGlobal.DebugLog(DebugLogType.Log_Social, "FBFetchLoginDetails - no response" );
							UnityPlayer.UnitySendMessage(TARGET, "OnFacebookAuthenticateComplete", "false");							}
						}
				});
				graphReq.executeAsync();	
	}
	/**
	 * redirect=false makes the picture endpoint return JSON with data.url instead of the image.
	 * The MyRequestCallback constructor carries the friend's id, name and score into the callback.
	 */
	public static void FBGetFriendAvatar(SLSocialInterface.Friend client, final FacebookLeaderboardController facebookLeaderboardController)
	{
		Bundle params = new Bundle();
		params.putBoolean("redirect", false); 
		new Request(Session.getActiveSession(), "/" + client.id + "/picture", params, HttpMethod.GET, 
				new MyRequestCallback(client.id, client.name, client.score)
				{
					public void onCompleted(Response response)
					{
						// On any failure the url stays "", and the friend is still reported so the
						// completion count below keeps advancing.
						String url = "";
						if ( response == null )
						{
							SLGlobal.DebugLog(DebugLogType.Log_Social, "GetAvatar - No response");
						}
						else if ( response.getError() != null )
						{
							SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching avatar - " + response.getError().toString());
						}
						else
						{ 
							GraphObject graphResponse = response.getGraphObject();
							JSONObject object = new JSONObject(graphResponse.asMap());
							
							try
							{
								url = object.getJSONObject("data").getString("url");
							}
							catch(JSONException e)
							{
								SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing avatar entry - " + e.toString());									
							}
						}
						facebookLeaderboardController.onGetFriend(id, name, score, url);
						numAvatarsGot ++;
						// Completion fires when the number of answered avatar requests equals the
						// shared list size. For example, with 4 friends it fires on the fourth
						// response, whatever order the responses arrive in.
						if ( numAvatarsGot == friendList.size() )
							facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Success);
					}
				}
		).executeAsync();
	
	}
	
	/**
	 * With updateScores, a fresh scores fetch is made with no controller. Otherwise the list
	 * cached by the last leaderboard fetch is handed over as it is.
	 */
	private static void FBSendPushNotifications( long oldScore, long score, boolean updateScores )
	{
		SLSocialInterface.PushNotificationTriggerer pnt = new SLSocialInterface.PushNotificationTriggerer("fb", oldScore, score);
	
		if ( updateScores )
		{
			FBGetFriends(pnt);	// No leaderboard controller means send push notifications.
		}
		else
		{
	    	pnt.ScoresGot(friendList, m_userID);
		}
	}
	
	/**
	 * A maxEntries of -1 means no cap on scored entries.
	 */
	private static void FBGetFriends(SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer)
	{
		FBGetFriends(null, -1, pushNotifTriggerer);
	}
	
	public static void FBGetFriends(final FacebookLeaderboardController facebookLeaderboardController, int maxEntries)
	{
		FBGetFriends(facebookLeaderboardController, maxEntries, null);
	}
	
	/**
	 * Carries values into the anonymous subclasses below. Each constructor sets a different subset
	 * of fields and leaves the rest at their defaults. The empty onCompleted is always overridden
	 * at the call sites.
	 */
	public static class MyRequestCallback implements Request.Callback
	{
		public MyRequestCallback(int maxEntries, SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer )
		{
			this.maxEntries = maxEntries;
			this.pushNotifTriggerer = pushNotifTriggerer;
		}
		
		public MyRequestCallback( long oldScore, long newScore )
		{
			this.oldScore = oldScore;
			this.score = newScore;
		}
		
		public MyRequestCallback(SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer )
		{
			this.pushNotifTriggerer = pushNotifTriggerer;
		}

		public MyRequestCallback( String id, String name, long score )
		{
			this.id = id;
			this.name = name;
			this.score = score;
		}
		String id = "";
		String name = "";
		long score = 0;
		int maxEntries = 0;
		SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer = null;
		long oldScore = 0;
		
		public void onCompleted(Response response) 
		{
		}
	}
	
	/**
	 * The player's own entry goes to the controller first. Then the app's scores endpoint is read,
	 * and the result goes either to push notifications or, through an optional fill step, to the
	 * avatar fetch.
	 */
	private static void FBGetFriends(final FacebookLeaderboardController facebookLeaderboardController, final int maxEntries, final SLSocialInterface.PushNotificationTriggerer pushNotifTriggerer )
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends");
		if ( FBIsLoggedIn() )
		{
			Session session = Session.getActiveSession();
			
			if ( session != null )
			{				
				if ( facebookLeaderboardController != null )
				{
					facebookLeaderboardController.onGetFriend(m_userID, m_userName, m_userScore, m_userPic);
				}
				
				Bundle params = new Bundle();
				// Each scores entry carries a score and a user object holding name and id.
				params.putString("fields", "score, user");
				
				SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - firing request");

				Request graphReq = new Request(session, "/" + session.getApplicationId() + "/scores", params, HttpMethod.GET, 
					new MyRequestCallback(maxEntries, pushNotifTriggerer )
					{
						public void onCompleted(Response response) 
						{
							SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetScores - onCompleted" );
							boolean gettingOnlyScores = pushNotifTriggerer != null;
							
							// A push-note fetch collects into a list of its own, so a leaderboard
							// fetch still collecting avatars keeps the shared list and counter.
							// Otherwise both are rebuilt on every response, including failures.
							final Vector<SLSocialInterface.Friend> friendList = gettingOnlyScores ? new Vector<SLSocialInterface.Friend>() : FacebookInterface.friendList;
							if ( !gettingOnlyScores )
								numAvatarsGot = 0;
							friendList.clear();
							if ( response == null )
							{
								SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetScores - No response" );								if ( facebookLeaderboardController != null )
									facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);								return;
							}
							else if ( response.getError() != null )
							{
								SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching scoreboard - " + response.getError().toString());									if ( facebookLeaderboardController != null )
									facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);								return;
							}
							else
							{ 
								GraphObject graphResponse = response.getGraphObject();
								JSONObject jResult = new JSONObject(graphResponse.asMap());
								
								try 
								{
									JSONArray friendArray = jResult.getJSONArray("data");
									int numElements = friendArray.length();
									for ( int i = 0; i < numElements; i++)
									{
										JSONObject element = friendArray.getJSONObject(i);
		
										// An entry with no score or no user object throws past the
										// inner catch into the outer one, which fails the whole
										// fetch. Entries with a score of 0 or less are skipped.
										long score = element.getLong("score");
										if ( score <= 0 )
											continue;
										
										JSONObject user = element.getJSONObject("user");
											
										try
										{
											String name = user.getString("name");
											String id = user.getString("id");
												
											// The player is left out here because the own entry
											// was already reported above.
											if ( !id.equals(m_userID) )
												friendList.add(new SLSocialInterface.Friend(id, name, score));
										}
										catch ( JSONException e)
										{
											SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing scoreboard entry - " + e.toString());										
										}
										
										// With maxEntries 5, the loop stops as soon as five
										// friends are listed; with 0 or less it reads every entry.
										if ( maxEntries > 0 && friendList.size() >= maxEntries )
											break;
									}
									
									// A push-note fetch always stops here. A leaderboard fetch
									// goes to avatars when it is full, or when maxEntries is 0 or
									// less, since the size then always meets it. For example,
									// maxEntries 10 with 3 scored friends leads to the fill
									// request.
									if ( gettingOnlyScores || friendList.size() >= maxEntries )
									{
										if ( !gettingOnlyScores )
											GetAllAvatars(facebookLeaderboardController);
										else
										{
											pushNotifTriggerer.ScoresGot(friendList, m_userID);
										}
									}
									else
									{
										// Only id and name are needed for unscored friends; their
										// score stays at the Friend default.
										Bundle params = new Bundle();
										params.putString("fields", "id, name");
										
										// Fill the remaining slots with random friends who have no score yet.
										new Request(Session.getActiveSession(), "/me/friends", params, HttpMethod.GET, 
												new MyRequestCallback(maxEntries, pushNotifTriggerer)
												{
													public void onCompleted(Response response)
													{
														boolean gettingOnlyScores = pushNotifTriggerer != null;
														Vector<SLSocialInterface.Friend> chooseFromRest = new Vector<SLSocialInterface.Friend>();
														SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - onCompleted" );
														if ( response == null )
														{
															SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - No response" );
															facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
															return;
														}
														else if ( response.getError() != null )
														{
															SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching scoreboard - " + response.getError().toString());									
															facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);																	
															return;
														}
														else
														{
															GraphObject graphResponse = response.getGraphObject();
															JSONObject object = new JSONObject(graphResponse.asMap());
															
															try
															{
																JSONArray friendArray = object.getJSONArray("data");
																int numElements = friendArray.length();
																int i;
																for ( i = 0; i < numElements; i++)
																{
																	JSONObject friend = friendArray.getJSONObject(i);
						
																	String id = friend.getString("id");
																	String name = friend.getString("name");
																		
																	if ( !id.equals(m_userID) )
																	{
																		SLSocialInterface.Friend friend_ = new SLSocialInterface.Friend(id, name);
																		// Friends already listed are not offered again, as
																		// judged by Friend.equals.
																		if ( !friendList.contains(friend_))
																			chooseFromRest.add(friend_);
																	}
																}
																
																
																if ( chooseFromRest.size() > 0 )
																{
																	// Picks without replacement. Each index lies in [0,
																	// size) and is removed once picked. For example, 3
																	// listed, a cap of 5 and 4 candidates add 2 random
																	// friends.
																	for ( i = friendList.size(); i < maxEntries; i++ )
																	{
																		int randomFriend = (int) (chooseFromRest.size() * Math.random());
																		SLSocialInterface.Friend friend = chooseFromRest.elementAt(randomFriend);
																		chooseFromRest.removeElementAt(randomFriend);
																		friendList.add(friend);
																		
																		if ( chooseFromRest.size() == 0 )
																		{
																			break;
																		}
																	}
																}
																
																// Whether or not any friends were added, the fill
																// step ends with the avatar fetch, which reports
																// completion.
																if ( !gettingOnlyScores )
																	GetAllAvatars(facebookLeaderboardController);
																else
																{
																	pushNotifTriggerer.ScoresGot(friendList, m_userID);
																}
															}
															catch (JSONException e)
															{
																SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing scoreboard - " + e.toString());
																facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);								
																return;
															}
														}
													}
												}
										).executeAsync();
									}
								}
								catch (JSONException e)
								{
									SLGlobal.DebugLog(DebugLogType.Log_Social, "Exception parsing scoreboard - " + e.toString());
									if ( facebookLeaderboardController != null )
										facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);								
									return;
								}
							}
						}
				});
				graphReq.executeAsync();	
			}
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social, "FBGetFriends - not logged in" );
			facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Failed);																								}
	}
	
	/**
	 * Starts one asynchronous avatar request per listed friend. Completion is reported by the last
	 * avatar callback through numAvatarsGot, except for an empty list, which is reported here.
	 */
	private static void GetAllAvatars(final FacebookLeaderboardController facebookLeaderboardController)
	{
		for ( int i = 0; i < friendList.size(); i++ )
		{
			FBGetFriendAvatar(friendList.get(i), facebookLeaderboardController);
		}
		
		if ( friendList.size() == 0 && facebookLeaderboardController != null ) // No avatars to fetch, so the friend list is complete already.
			facebookLeaderboardController.onGetFriendsComplete(Leaderboard.LBResult.Success);
	}
	
	public static String FBGetID()
	{
		return(m_userID);
	}
	
	public static String FBGetName()
	{
		return(m_userName);
	}
	
	/**
	 * Opens the "apprequests" dialog addressed to userID; no result is sent to Unity from here.
	 */
	public static void FBInviteFriend(String userID, String heading, String message)
	{
		 SLGlobal.DebugLog(DebugLogType.Log_Social, "FBInviteFriend userID=" + userID + " heading=" + heading + " message=" + message);
		 Bundle params = new Bundle();
         params.putString("to", userID);
         params.putString("title", heading);
         params.putString("message", message);
         DashActivity.s_dashActivity.showDialogWithoutNotificationBar("apprequests", params);
	}
	
	/**
	 * The local best is raised before any login or permission check, so a score earned offline
	 * still shows as the player's own leaderboard entry.
	 */
	public static void FBSendScore(final long score, final boolean sendMessage, final boolean updateScores)
	{
		if ( score > m_userScore )
			m_userScore = score;
		
		if (FBIsLoggedIn()) 
		{
    		// Posting needs publish_actions; without it the call fails at once instead of reading
    		// the stored score.
    		if ( !Session.getActiveSession().getPermissions().contains("publish_actions"))
    		{
    			SLGlobal.DebugLog(DebugLogType.Log_Social, "FBSendScore - Don't have post permission?!" );
    			if ( sendMessage )
    				UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
    		}
    		else
    		{
    			Session session = Session.getActiveSession();
    			
    			Bundle params = new Bundle();
    			params.putString("fields", "score");
    			Request graphReq = new Request(session, "me", params, HttpMethod.GET, 
    					new Request.Callback()
    					{
    						public void onCompleted(Response response)
    						{
    							SLGlobal.DebugLog(DebugLogType.Log_Social, "FBSendScore - onCompleted" );
    							if (response == null) 
    							{
    								SLGlobal.DebugLog(DebugLogType.Log_Social, "No response to FBSendScore." );									
    								if ( sendMessage )	
    									UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
    								return;
    							}
    							
    							if( response.getError() != null )
    							{
    								SLGlobal.DebugLog(DebugLogType.Log_Social, "Error fetching previous score data - " + response.getError().toString());
    								if ( sendMessage )		
    									UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
    								return;
    							}
    							// The stored server score is read first. The new score is only
    							// posted when higher, and the old value is handed on for push
    							// notifications. A missing score field counts as 0. A score that
    							// is not higher leaves the best standing, and Unity hears "true".
    							long userScore = 0;
    							GraphObject graphResponse = response.getGraphObject();
    							// A response with no graph object counts as failure, and the score
    							// is not posted.
    							if( graphResponse != null )
    							{
    								JSONObject jResult = new JSONObject(graphResponse.asMap());	
    								try
									{
    									if ( jResult.has("score") )
    									{
    										JSONObject scoreElement  = jResult.getJSONObject("score");
    										JSONArray scoreDataArray = scoreElement.getJSONArray("data");
    										JSONObject scoreDataElement = scoreDataArray.getJSONObject(0);									
    										userScore = scoreDataElement.getLong("score");
    										SLGlobal.DebugLog(DebugLogType.Log_Social, "Old score found = " + userScore );										
    									}
									}
									catch (JSONException e)
									{
										SLGlobal.DebugLog(DebugLogType.Log_Social, "Failed to pull old score - " + e.toString() );
										if ( sendMessage )		
											UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
										return;
									}
									if ( score > userScore )
    								{
    									Bundle fbParams = new Bundle();
    									fbParams.putString("score", String.valueOf(score));
    	    									    				
    									// The old and new scores travel in the callback fields, so
    									// push notifications can compare them after the post.
    									new Request(Session.getActiveSession(), "me/scores", fbParams, HttpMethod.POST, 
    											new MyRequestCallback(userScore, score)
    											{
    												public void onCompleted(Response response)
    												{
    													FacebookRequestError error = response.getError();
    													if ( error != null )
    													{
    														SLGlobal.DebugLog(DebugLogType.Log_Social, "Posting Score failed: " + error.getErrorMessage());
    														if ( sendMessage )		
																UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");	
    													}
    													else
    													{
    														SLGlobal.DebugLog(DebugLogType.Log_Social, "Score posted successfully.");
    														if ( sendMessage )		
    															UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "true");
    	    
    														// Push notifications are sent only after the new
    														// score has been stored successfully.
    														FBSendPushNotifications(oldScore, score, updateScores);			
    													}
    												}
    											}
    									).executeAsync();	
    								}
    								else if ( sendMessage )
    									UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "true");
    							}
    							else if ( sendMessage )
    								UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");
    						}
    					});
    					graphReq.executeAsync();
    				}
    			}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social, "FBSendScore - Not Logged in?!" );
			if ( sendMessage )		
				UnityPlayer.UnitySendMessage(TARGET, "OnFacebookSendScoreComplete", "false");		}
	}
	
    /**
     * Asks again for the read permissions. When the token updates, the status callback attached in
     * FBLogin sends the new list to Unity.
     */
    public static void FBReaskForReadPermissions()
    {
    	Session.getActiveSession().requestNewReadPermissions(
    			new Session.NewPermissionsRequest(DashActivity.s_activity, "user_friends", "email")
    				.setRequestCode(11001));
    }
    
    /**
     * Same flow as the read re-ask, but for publish_actions.
     */
    public static void FBReaskForWritePermissions()
    {
    	Session.getActiveSession().requestNewPublishPermissions(
    			new Session.NewPermissionsRequest(DashActivity.s_activity, "publish_actions")
    				.setRequestCode(11001));
    }
    
    /**
     * Puts a comma after every entry: [email, user_friends] gives "email,user_friends,", and an
     * empty list gives "". Needs an active session.
     */
    public static String GetSerializedPermissions()
    {
    	List<String> permissions = Session.getActiveSession().getPermissions();
    	String permissions_serialized = "";
    	for ( int i = 0; i < permissions.size(); i++)
    		permissions_serialized += permissions.get(i) + ",";
    	return(permissions_serialized);
    }
}
