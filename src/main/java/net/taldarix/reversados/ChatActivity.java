/*
 * Shows a chat conversation with the user named by the intent's "username" extra. Most setup runs
 * in onResume: it reuses or creates the ChatSession and reloads stored messages from ChatDatabase
 * into the list adapter. It also wires the input listeners according to the "enterForSendMsg"
 * preference, then checks login before starting a ChatLoadTask. sendMessage starts a ChatLoadTask
 * for the text, stores it locally and appends it to the shown list at once. The static username
 * and resumed fields let other classes read the current chat partner and whether the screen is in
 * the foreground.
 */
package net.taldarix.reversados;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.ChatSession;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.reversados.helpers.ChatDatabase;
import net.taldarix.reversados.helpers.LoginDialog;
import net.taldarix.reversados.history.HistoryEntry;

public class ChatActivity extends Activity {
    /**
     * One-element holder read in btnMenu_Click; the value 1 makes the menu offer unblock, and any
     * other value offers block.
     */
    int[] blockState = new int[1];
    ChatSession chatSession;
    ListView messageList;
    TextView messageInput;
    ArrayList messages;
	ChatDatabase messageStore;
    ChatMessageAdapter adapter;
    private Button sendButton;
    private boolean connected = false;
    
    /**
     * Static, so getUsername serves callers without an activity reference; each onResume
     * overwrites it from the current intent.
     */
    static String username;
    
    PublisherAdView publisherAdView = null;
    /**
     * True between onResume and onPause; onDestroy also clears it.
     */
    static boolean resumed;
    
    public static String getUsername() {
        return username;
    }

    /**
     * Sends a non-empty message to the current user, stores it locally and shows it in the list.
     */
    static void sendMessage(ChatActivity activity, String message) {
        // Whitespace-only input is dropped; e.g. "  hi " is sent and stored as "hi".
        String trimmed = message.trim();
        if (trimmed.length() > 0) {
            activity.findViewById(R.id.loadingframe).setVisibility(View.VISIBLE);
            // The array passed here has four elements with "1" first, whereas onResume passes
            // three elements with "0" first.
            new ChatLoadTask(activity).execute(new String[]{"1", username, trimmed, null});
            // Timestamps are whole seconds, e.g. 1500 ms gives 1; the same true flag marks the
            // entry in HistoryEntry below.
            activity.messageStore.addChat(username, System.currentTimeMillis() / 1000L, trimmed, true);
            activity.messages.add(new HistoryEntry(System.currentTimeMillis() / 1000L, trimmed, true));
            // Redraws the list after the in-memory entry is added, without reloading the database.
            activity.adapter.notifyDataSetChanged();
            activity.messageInput.setText("");
            // Scrolls to the last index; the list holds at least one entry here because one was
            // just added.
            activity.messageList.setSelection(activity.messages.size() - 1);
        }
    }
    
    public static boolean isChatResumed() {
    	return resumed;
    }

    /**
     * Show a menu for chat blocking/unblocking.
     * @param v the view the menu is anchored to
     */
    public void btnMenu_Click(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_chat);
        // choose which block/unblock option is available based on user status
        if (blockState[0] == 1) {
            // Relies on the block toggle being the first item of menu_chat.
            popup.getMenu().getItem(0).setTitle(getString(R.string.unblock_user));
        } else {
            popup.getMenu().getItem(0).setTitle(getString(R.string.block_user));
        }
        popup.setOnMenuItemClickListener(new ChatPopupMenuListener(this));
        popup.show();
    }

    @Override
    public void onBackPressed() {
    	finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        
        // Load the banner advertisement
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    
    @Override
    protected void onDestroy() {
        // The store stays null if onResume finished early, before the store was opened.
        if (messageStore!=null) {
            messageStore.close();
        }
        resumed = false;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    	// Without setIntent, the next onResume would read the username from the old intent.
    	setIntent(newIntent);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        resumed = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        
        ApiSession myApiSession = ApiSession.getInstance(this.getApplicationContext());
        // Kept across resumes; only the first resume of this instance creates it.
        if (chatSession==null) {
            chatSession = new ChatSession(myApiSession);
        }
        
    	// User should be set with this intent
        if ((username = getIntent().getStringExtra("username"))==null) {
        	finish();
        	return;
        }
        setTitle(getString(R.string.title_activity_chat, username));
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.title_activity_chat, username));

        // Define the listview to be shown
        messageList = (ListView)this.findViewById(R.id.chatlog);
        // Define the widget from message input to read what we need to send
        messageInput = (TextView)this.findViewById(R.id.txtmsg);
        sendButton = (Button) this.findViewById(R.id.btnsend);
        
        // Anchors the list to the bottom so the newest messages stay visible.
        messageList.setStackFromBottom(true);
        // Open messages database once; onDestroy closes it
        if (messageStore == null)
            messageStore = new ChatDatabase(this.getBaseContext());
        // Get the stored chat messages for this user
        messages = messageStore.getChats(username);
        // Define the message adapter that displays the messages
        adapter = new ChatMessageAdapter(this, this);
        
        messageList.setAdapter(adapter);
        
        sendButton.setOnClickListener(new ChatSendClickListener(this));
        
        // With the preference unset, Enter sends the message in a single-line input; otherwise the
        // input wraps.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enterForSendMsg", true)){
        	this.messageInput.setSingleLine();
        	this.messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        	this.messageInput.setOnKeyListener(new ChatEnterKeyListener(this));
        	this.messageInput.setOnEditorActionListener(new ChatEditorActionListener(this));
        } else {
            messageInput.setSingleLine(false);
            messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // The loading frame appears before the login check.
        findViewById(R.id.loadingframe).setVisibility(View.VISIBLE);
        
        // Check whether the API session is logged in
        try {
            connected = myApiSession.requireLogin();
        } catch (ConnectionException e) {
            // On a connection failure, a login dialog is shown with ChatLoadListener, and this
            // resume loads nothing.
            new LoginDialog(this, new ChatLoadListener(this)).showDialog();
            return;
        }
        
        // If logged in, load the messages
        if (connected) {        		
        	new ChatLoadTask(this).execute(new String[]{"0", username, null});
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Analytics screen tracking needs this start report to be paired with the stop report in
        // onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        
    }
    
    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();

    }
    
}
