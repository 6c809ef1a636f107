/*
 * Shows a one-to-one chat between the logged-in user and the partner held in AppPreference, and
 * handles sending, deleting, file sharing and starting calls for that pair. Messages are read from
 * MessageRepository in ever larger pages, grouped under date header rows by setSenderMessage and
 * handed to chatListBaseAdapter, and every message shown is marked read in the store. Outgoing
 * text and uploaded files are stored locally first, then published through FetchDataService, and
 * the list is reloaded from the store. Four local broadcasts, registered only between onResume and
 * onPause, feed incoming chats, status changes, typing notices and deletions into that same reload
 * path or into the toolbar.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.rentafen.com.freakyMessenger.Adapter.chatListBaseAdapter;
import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyMessage;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.MessageRepository;
import app.rentafen.com.freakyMessenger.model.ChatListData;
import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.services.FetchDataService;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.Utility;
import app.rentafen.com.freakyMessenger.videonaudio.CommunicationConnect;
import app.rentafen.com.freakyMessenger.videonaudio.ShowScreen;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is its own click, long-click, text and emoji listener, and also the adapter's
 * ClickListener for attachment taps, so every input from this screen arrives at methods of this
 * class.
 */
public class ChatListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, TextWatcher,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, chatListBaseAdapter.ClickListener {

    private ListView listViewItems;
    private chatListBaseAdapter chatListAdapter = null;
    private ListView listView;
    /**
     * Rows shown by the list: date headers and messages in display order. initComponents replaces
     * this list before onCreate builds the adapter, so the adapter receives the new list.
     */
    private List<ChatListData> chatListDataArrayList = new ArrayList<>();
    private ToggleButton slideUpOption;
    private EmojiconEditText mEditEmojicon;
    private FrameLayout emojiframe;
    private RelativeLayout root;
    /**
     * Height of root's root view minus the height of root, refreshed by the layout listener added
     * when the smiley toggle is first clicked; heightListened records that it was added.
     */
    private int heightDiff;
    private boolean heightListened = false;
    private ImageView sendButton;
    private ImageView backProfileIcon;
    private BroadcastReceiver chatReceiver,deleteMessageReceiver;
    private Toolbar toolbar;
    private TextView title;
    private TextView status;
    /**
     * Text of the last message sent from this screen: either the typed text or the encoded upload
     * reference.
     */
    private String sender_message;

    private BroadcastReceiver statusReceiver;
    private BroadcastReceiver typingReceiver;
    private InputMethodManager imm;
    private TextView headerText;
    private ImageView voiceRecorder;
    private AppPreference appPreference;
    /**
     * Date text of the last header row added by setSenderMessage. It is static, so its value
     * outlives this activity instance; setDate decides whether it is read at all.
     */
    private static String prevDate;
    /**
     * Stays false until the first header row is added, so the next message always opens a new date
     * group. The delete receiver resets it together with the row list.
     */
    private boolean setDate = false;
    /**
     * Latest page read from the store; setSenderMessage turns it into rows.
     */
    private List<FreakyMessage> freakyMessagesSen = new ArrayList<>();
    private PrepareJson prepareJson;
    private ProgressBar progressBar = null;
    /**
     * Row count passed to the message queries. Every reload adds 3 before querying, so the first
     * load asks for 3, the next for 6, then 9. Because it is static, it keeps growing across
     * activity instances in the same process.
     */
    static int offset = 0;
    private ImageView camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_list);

        // Views are bound first, because the toolbar, list and edit field used below are read from
        // fields set there.
        initComponents();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow);


        // The adapter reports attachment taps back through onClick(String, int, String) in this
        // class.
        chatListAdapter = new chatListBaseAdapter(this, chatListDataArrayList);
        chatListAdapter.setClickListner(this);

        // The first load uses offset 3 (0 plus 3), and the static counter keeps that value for the
        // next reload.
        freakyMessagesSen = MessageRepository.getUserAllMessages(this,appPreference.getUserName(), appPreference.getTO_USERNAME(),offset += 3);
        // Needs chatListAdapter to be set, which is why the adapter is created above this call.
        setSenderMessage();

        listView.setAdapter(chatListAdapter);

        // Any focus change on the edit field shows the smiley icon again and hides the emoji
        // panel, putting the input area back into keyboard mode.
        mEditEmojicon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                slideUpOption.setBackgroundDrawable(getResources().getDrawable(R.mipmap.smiley));
                Fragment emojis = getSupportFragmentManager().findFragmentById(R.id.emojicons);
                if (emojis != null) {
                    getSupportFragmentManager().beginTransaction().remove(emojis).commit();
                }
                emojiframe.setVisibility(View.GONE);
            }
        });

        mEditEmojicon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slideUpOption.setBackgroundDrawable(getResources().getDrawable(R.mipmap.smiley));
                Fragment emojis = getSupportFragmentManager().findFragmentById(R.id.emojicons);
                if (emojis != null) {
                    getSupportFragmentManager().beginTransaction().remove(emojis).commit();
                }
                emojiframe.setVisibility(View.GONE);
                // Returning false lets the edit field still handle the touch itself, so cursor
                // placement and the keyboard behave as usual.
                return false;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
          // Hidden until an upload or download starts; both transfers drive this same bar.
          progressBar.setVisibility(View.GONE);

        setToolbar();
        // Opening the chat resets the partner's unread counter to 0 and writes it back to the
        // store, when the partner has a Friends row.
        Friends friends = FriendsRepository.getFriendListForUser(AppController.getAppContext(),appPreference.getUserName(), appPreference.getTO_USERNAME());
        if (friends != null) {
            friends.setMSG_COUNTER(0);
            FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
        }
        // Handles SINGLE_CHAT broadcasts. Because the chat is on screen, the counter is zeroed
        // again, then a page larger by 3 is loaded and its rows are appended.
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

               Friends friends= FriendsRepository.getFriendListForUser(AppController.getAppContext(),appPreference.getUserName(), appPreference.getTO_USERNAME());
               if (friends != null) {
                   friends.setMSG_COUNTER(0);
                   FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
               }
                freakyMessagesSen = MessageRepository.getUserMessages(ChatListActivity.this, appPreference.getUserName(), appPreference.getTO_USERNAME(),0,offset+=3);
                setSenderMessage();
            }
        };
        // STATUS broadcasts only redraw the name, status text and picture from the store.
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                setToolbar();
            }
        };
        // Acts only when MESSAGE_TYPER equals the stored user name, ignoring case, and the typist
        // is this chat's partner. The status line then shows the typing text while the flag is
        // true, and goes back to the stored status once it is false (a single space when the
        // partner has no Friends row).
        typingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

               boolean isMessageTyping = intent.getBooleanExtra("IS_MESSAGE_TYPING",false);
                String messageTyper = intent.getStringExtra("MESSAGE_TYPER");

                if (appPreference.getUserName().equalsIgnoreCase(messageTyper)
                        && appPreference.getTO_USERNAME().equals(intent.getStringExtra("FRKY_FRIEND_NAME"))) {
                    Friends friends = FriendsRepository.getFriendListForUser(ChatListActivity.this, appPreference.getUserName(), appPreference.getTO_USERNAME());
                    if(isMessageTyping) {
                        status.setText("typing ...");
                    }else {

                        status.setText(friends == null ? " " : friends.getUSER_STATUS());
                    }

                }

            }
        };
        // A deletion rebuilds the whole list: rows are cleared and setDate is reset so the first
        // message gets a header again, then a page is reloaded with the query's fourth argument
        // set to 1.
        deleteMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                chatListDataArrayList.clear();
                setDate = false;
                freakyMessagesSen = MessageRepository.getUserMessages(ChatListActivity.this, appPreference.getUserName(), appPreference.getTO_USERNAME(),1,offset+=3);
                setSenderMessage();
            }
        };

        mEditEmojicon.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Binds the views and wires the listeners. AppPreference is built on the application context
     * and supplies the user and partner names used by every query in the class.
     */
    private void initComponents() {

        appPreference = new AppPreference(AppController.getAppContext());
        prepareJson = new PrepareJson();
        toolbar = (Toolbar) findViewById(R.id.chatWindow);
        title = (TextView) findViewById(R.id.toolbarname);
        backProfileIcon = (ImageView) findViewById(R.id.toolbaricon);
        status = (TextView) findViewById(R.id.toolbarstatus);
        emojiframe = (FrameLayout) findViewById(R.id.emojicons);
        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editTextmsg);
        mEditEmojicon.setFocusable(true);
        listView = (ListView) findViewById(R.id.chatlistView);
        slideUpOption = (ToggleButton) findViewById(R.id.smileyIcon);
        root = (RelativeLayout) findViewById(R.id.EmojiRoot);
        sendButton = (ImageView) findViewById(R.id.btnSend);

        chatListDataArrayList = new ArrayList<>();

        slideUpOption.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(this);
        // This watcher is the onTextChanged below, which sends a typing notice on every edit.
        mEditEmojicon.addTextChangedListener(this);
    }

    /**
     * Fills the toolbar from the partner's Friends row; when no row exists, nothing changes.
     */
    private void setToolbar() {

        Friends friends = FriendsRepository.getFriendListForUser(this, appPreference.getUserName(), appPreference.getTO_USERNAME());
        if (friends != null) {

            // Falls back to the partner's user name when no first name is stored.
            if (friends.getFIRST_NAME().isEmpty()) {

                title.setText(friends.getTO_USERNAME());
            } else {

                title.setText(friends.getFIRST_NAME());
            }

            if (friends.getUSER_STATUS().isEmpty()) {

                // A single space keeps the status line from being empty when no status is stored.
                status.setText(" ");
            } else {

                status.setText(friends.getUSER_STATUS());
            }

            // A picture address that is null, empty or the text N/A counts as absent, and the
            // bundled profile image is shown.
            if (friends.getPROFILE_PICTURE() != null && !friends.getPROFILE_PICTURE().isEmpty() && !friends.getPROFILE_PICTURE().equals("N/A")) {

                // Volley loads the picture with a maximum width and height of 0, meaning no
                // downscaling, and the default decode config. On failure the bundled image is
                // shown instead.
                ImageRequest imageRequest = new ImageRequest(friends.getPROFILE_PICTURE(),
                        new Response.Listener<Bitmap>() {

                            @Override
                            public void onResponse(Bitmap response) {
                                backProfileIcon.setImageBitmap(response);
                            }
                        }, 0, 0, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                backProfileIcon.setImageResource(R.drawable.profile_image);
                            }
                        });
                // Queued under a tag in the app-wide request queue, so the request runs
                // asynchronously and the icon updates later.
                AppController.getInstance().addToRequestQueue(imageRequest, "IMAGE_PROFILE_REQUEST");
            } else {
                backProfileIcon.setImageResource(R.drawable.profile_image);
            }
        }
    }

    /**
     * Appends rows for freakyMessagesSen in order, adding a date header (chatType 2) before a
     * message whenever its date differs from prevDate. For messages dated A, A, B with setDate
     * false, the rows become header A, message, message, header B, message, and prevDate ends as
     * B. Message rows take their chatType from CENTRAL_DB_STATUS. Each message added is marked
     * read; messages caught by isDuplicate are skipped and their stored rows are left unchanged.
     */
    public void setSenderMessage() {

        ContentValues contentValues = new ContentValues();
        // Shared by every update in the loop: only the read flag, MESSAGE__STATUS, is written as
        // 1.
        contentValues.put("MESSAGE__STATUS", "1");

        // Rows are appended only once an adapter exists.
        if (chatListAdapter != null) {

            for (FreakyMessage freakyMessage : freakyMessagesSen) {

                // The first message shown always opens a date group, whatever prevDate holds from
                // before.
                if (!setDate) {

                    if (!isDuplicate(freakyMessage, chatListAdapter)) {

                        prevDate = AppDate.getDate(freakyMessage.getMESSAGE_TIMESTAMP());
                        chatListAdapter.addItem(new ChatListData(chatListBaseAdapter.TIME, AppDate.getDate(freakyMessage.getMESSAGE_TIMESTAMP()), AppDate.getTime(freakyMessage.getMESSAGE_TIMESTAMP()), "", freakyMessage.getId(), freakyMessage.getREMOTE_ID()));
                        chatListAdapter.addItem(new ChatListData(freakyMessage.getCENTRAL_DB_STATUS(), freakyMessage.getMESSAGE_PAYLOAD(), AppDate.getTime(freakyMessage.getMESSAGE_TIMESTAMP()), "", freakyMessage.getId(), freakyMessage.getREMOTE_ID()));
                        FreakyMessage messageUpdate = new FreakyMessage();
                        messageUpdate.setMESSAGE_STATUS(1);
                        messageUpdate.setId(freakyMessage.getId());
                        // Writes the read flag to this one stored row, selected by its _id.
                        MessageRepository.updateMsg(this, messageUpdate, contentValues, "_id", new String[]{String.valueOf(freakyMessage.getId())});
                        setDate = true;
                    }
                } else {

                    // Same date as the last header: the message joins that group without a new
                    // header.
                    if (prevDate.equals(AppDate.getDate(freakyMessage.getMESSAGE_TIMESTAMP()))) {

                        if (!isDuplicate(freakyMessage, chatListAdapter)) {

                            chatListAdapter.addItem(new ChatListData(freakyMessage.getCENTRAL_DB_STATUS(), freakyMessage.getMESSAGE_PAYLOAD(), AppDate.getTime(freakyMessage.getMESSAGE_TIMESTAMP()), "", freakyMessage.getId(), freakyMessage.getREMOTE_ID()));
                            FreakyMessage messageUpdate = new FreakyMessage();
                            messageUpdate.setMESSAGE_STATUS(1);
                            messageUpdate.setId(freakyMessage.getId());
                            MessageRepository.updateMsg(this, messageUpdate, contentValues, "_id", new String[]{String.valueOf(freakyMessage.getId())});
                        }

                    } else {
                        // A new date: a header row is added first and becomes the group for the
                        // messages that follow.
                        if (!isDuplicate(freakyMessage, chatListAdapter)) {

                            prevDate = AppDate.getDate(freakyMessage.getMESSAGE_TIMESTAMP());
                            chatListAdapter.addItem(new ChatListData(chatListBaseAdapter.TIME, AppDate.getDate(freakyMessage.getMESSAGE_TIMESTAMP()), AppDate.getTime(freakyMessage.getMESSAGE_TIMESTAMP()), "", freakyMessage.getId(), freakyMessage.getREMOTE_ID()));
                            chatListAdapter.addItem(new ChatListData(freakyMessage.getCENTRAL_DB_STATUS(), freakyMessage.getMESSAGE_PAYLOAD(), AppDate.getTime(freakyMessage.getMESSAGE_TIMESTAMP()), "", freakyMessage.getId(), freakyMessage.getREMOTE_ID()));
                            FreakyMessage messageUpdate = new FreakyMessage();
                            messageUpdate.setMESSAGE_STATUS(1);
                            messageUpdate.setId(freakyMessage.getId());
                            MessageRepository.updateMsg(this, messageUpdate, contentValues, "_id", new String[]{String.valueOf(freakyMessage.getId())});
                        }
                    }
                }
            }
        }
        // The adapter refresh and the scroll to the last row are posted to the UI thread, so this
        // method can also be reached from receivers and transfer callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
                chatListAdapter.notifyDataSetChanged();
                 listView.smoothScrollToPosition(chatListAdapter.getCount() - 1);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager chatManager = LocalBroadcastManager.getInstance(this);
        IntentFilter chatFilter = new IntentFilter("SINGLE_CHAT");
        chatManager.registerReceiver(chatReceiver, chatFilter);

        LocalBroadcastManager statusManager = LocalBroadcastManager.getInstance(this);
        IntentFilter statusFilter = new IntentFilter("STATUS");
        statusManager.registerReceiver(statusReceiver, statusFilter);

        LocalBroadcastManager typingManager = LocalBroadcastManager.getInstance(this);
        IntentFilter typingFilter = new IntentFilter("TYPING_NOTIFICATION");
        typingManager.registerReceiver(typingReceiver, typingFilter);

        LocalBroadcastManager deleteManager = LocalBroadcastManager.getInstance(this);
        IntentFilter deleteFilter = new IntentFilter("DELETE_MESSAGE");
        deleteManager.registerReceiver(deleteMessageReceiver, deleteFilter);
    }

    @Override
    protected void onPause() {
        // Unregisters exactly the four receivers added in onResume, keeping registrations balanced
        // across pause and resume.
        super.onPause();

        LocalBroadcastManager chatManager = LocalBroadcastManager.getInstance(this);
        chatManager.unregisterReceiver(chatReceiver);
        LocalBroadcastManager statusManager = LocalBroadcastManager.getInstance(this);
        statusManager.unregisterReceiver(statusReceiver);
        LocalBroadcastManager typingManager = LocalBroadcastManager.getInstance(this);
        typingManager.unregisterReceiver(typingReceiver);
        LocalBroadcastManager deleteManager = LocalBroadcastManager.getInstance(this);
        deleteManager.unregisterReceiver(deleteMessageReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates chatmenu, which supplies the video, audio and attachFile ids handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.chatmenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            // The up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.video:{

                final Friends friends = FriendsRepository.getFriendListForUser(ChatListActivity.this, appPreference.getUserName(), appPreference.getTO_USERNAME());

                // Calls start only while CallSchedular.insetUP is set. Otherwise the user is asked
                // to retry and false is returned without reaching the superclass.
                if(CallSchedular.insetUP){

                // The partner's login is first resolved to a QuickBlox user, because the session
                // needs the numeric user id.
                QBUsers.getUserByLogin(friends.getTO_USERNAME(), new QBEntityCallbackImpl<QBUser>() {
                    @Override
                    public void onSuccess(QBUser user, Bundle args)
                    {
                        List<Integer> opponents = new ArrayList<>();
                        opponents.add(user.getId());
                        QBRTCTypes.QBConferenceType qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
                        // Creates a one-to-one video session and stores it in CallSchedular with
                        // inCall set, so the session is reachable outside this activity.
                        QBRTCSession newSessionWithOpponents = QBRTCClient.getInstance().createNewSessionWithOpponents(opponents, qbConferenceType);
                        CallSchedular.qbrtcSession = newSessionWithOpponents;
                        CallSchedular.inCall = true;
                        // Started from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK. TYPE 1 and the partner's user name are passed
                        // along.
                        Intent in = new Intent(getApplicationContext(), CommunicationConnect.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.putExtra("TYPE", 1);
                        in.putExtra("USERNAME", friends.getTO_USERNAME());
                        getApplicationContext().startActivity(in);
                    }

                    @Override
                    public void onError(List<String> errors)
                    {
                        // Only the first error is shown, because the loop breaks after one pass.
                        for (String s : errors)
                        {
                            Utility.showMessage(s);
                            break;
                        }
                    }
                });
                }else{

                    Utility.showMessage("Try again after sometime");
                    return result;

                }
                break;

            }
            // Follows the same flow as video, but with the audio conference type, and opens
            // ShowScreen instead of CommunicationConnect.
            case R.id.audio: {

                final Friends friends = FriendsRepository.getFriendListForUser(ChatListActivity.this, appPreference.getUserName(), appPreference.getTO_USERNAME());

                if(CallSchedular.insetUP) {

                    QBUsers.getUserByLogin(friends.getTO_USERNAME(), new QBEntityCallbackImpl<QBUser>() {
                        @Override
                        public void onSuccess(QBUser user, Bundle args) {
                            List<Integer> opponents = new ArrayList<>();
                            opponents.add(user.getId());
                            QBRTCTypes.QBConferenceType qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
                            QBRTCSession newSessionWithOpponents = QBRTCClient.getInstance().createNewSessionWithOpponents(opponents, qbConferenceType);
                            CallSchedular.qbrtcSession = newSessionWithOpponents;
                            CallSchedular.inCall = true;
                            Intent in = new Intent(getApplicationContext(), ShowScreen.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("TYPE", 1);
                            in.putExtra("USERNAME", friends.getTO_USERNAME());
                            getApplicationContext().startActivity(in);
                        }

                        @Override
                        public void onError(List<String> errors) {
                            for (String s : errors) {
                                Utility.showMessage(s);
                                break;
                            }
                        }
                    });
                } else {

                    Utility.showMessage("Try again after sometime");
                    return result;

                }
                break;

            }
            case R.id.attachFile: {
                // Opens a file picker; the result comes back to onActivityResult with request code
                // 1.
                showFileChooser();
                 break;
            }
        }
        result = super.onOptionsItemSelected(item);

        return result;
    }
    /**
     * Asks for any openable file of any MIME type through a chooser. If no app can handle the
     * request, the exception is caught and nothing happens.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    1);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    Uri uri = data.getData();
                    try {

                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);

                        Utility.showMessage("Uploading file...");

                        // getPath returns null for unsupported URIs, and new File(null) throws
                        // NullPointerException, which lands in the catch below and shows Error1.
                        final File f = new File(getPath(this, uri));

                        // Passing true uploads the file as public, so its public URL can go into
                        // the message.
                        QBContent.uploadFileTask(f, true/* public */, null, new QBEntityCallbackImpl<QBFile>() {
                            @Override
                            public void onSuccess(QBFile qbFile, Bundle bundle)
                            {

                                progressBar.setVisibility(View.GONE);
                                pubnubIsMessageTyping(false);
                                // The payload joins the QuickBlox file id, the public URL and the
                                // file name with the !@#FreakyApp#@! separator. For example, id
                                // 42, URL u and name a.pdf give
                                // 42!@#FreakyApp#@!u!@#FreakyApp#@!a.pdf.
                                sender_message = qbFile.getId() +"!@#FreakyApp#@!"+ qbFile.getPublicUrl() +"!@#FreakyApp#@!" + f.getName();
                                if (sender_message.trim().length() == 0) {

                                    return;
                                }
                                FreakyMessage freakyMessage = new FreakyMessage();
                                freakyMessage.setFROM_USERNAME(appPreference.getUserName());
                                freakyMessage.setTO_USERNAME(appPreference.getTO_USERNAME());
                                freakyMessage.setMESSAGE_PAYLOAD(sender_message.trim());
                                freakyMessage.setMESSAGE_STATUS(0);
                                freakyMessage.setMESSAGE_TIMESTAMP(AppDate.getFormatedDate(AppDate.getTimeStamp()));
                                freakyMessage.setCENTRAL_DB_STATUS(0);
                                freakyMessage.setREMOTE_ID(0);
                                // Stored locally first, with MESSAGE_STATUS, CENTRAL_DB_STATUS and
                                // REMOTE_ID all set to 0.
                                MessageRepository.insertOrUpdate(ChatListActivity.this, freakyMessage);

                                List<FreakyMessage> allMessages = MessageRepository.getAllMessages(getApplicationContext());
                                // Takes the id of the last row returned by getAllMessages as the
                                // id of the insert above and sends it as the remote id. With an
                                // empty result the index is -1 and get throws.
                                long newMessageId = allMessages.get(allMessages.size() - 1).getId();

                                Messages message = new Messages();
                                message.setFromUserName(appPreference.getUserName());
                                message.setToUserName(appPreference.getTO_USERNAME());
                                message.setMessageType("singleChat");
                                message.setPayLoad(sender_message.trim());
                                // Narrowed to int for the message model, so ids above
                                // Integer.MAX_VALUE would wrap.
                                message.setRemoteID((int) newMessageId);
                                message.setTime(AppDate.getFormatedDate(System.currentTimeMillis()));
                                JSONObject chatObject = PrepareJson.chatJSON(message);
                                FetchDataService.getSingletonInstance().publishChat(appPreference.getTO_USERNAME(), chatObject);

                                // Reloads with offset grown by 3 and passes that page to
                                // setSenderMessage.
                                freakyMessagesSen = MessageRepository.getUserMessages(ChatListActivity.this, appPreference.getUserName(), appPreference.getTO_USERNAME(), 0,offset+=3);
                                setSenderMessage();

                                chatListAdapter.notifyDataSetChanged();
                                mEditEmojicon.setText("");
                                 listView.smoothScrollToPosition(chatListAdapter.getCount() - 1);
                                Friends friends = FriendsRepository.getFriendListForUser(AppController.getAppContext(), appPreference.getUserName(), appPreference.getTO_USERNAME());
                                if (friends != null) {
                                    // Stamps the partner's Friends row with the current time, if
                                    // the row exists.
                                    friends.setTIMESTAMP(AppDate.getFormatedDate(AppDate.getTimeStamp()));
                                    FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
                                }
                                Utility.showMessage("File uploaded successfully");


                            }

                            @Override
                            public void onError(List<String> strings)
                            {
                                progressBar.setVisibility(View.GONE);
                                for (String s : strings) {
                                    Utility.showMessage(s);
                                    break;
                                }
                            }
                        }, new QBProgressCallback() {
                            @Override
                            public void onProgressUpdate(int progress) {

                                // Moves the shared bar as QuickBlox reports upload progress.
                                progressBar.setProgress(progress);
                            }
                        });

                    }catch (Exception e){
                        // Any failure before the upload starts hides the bar and shows Error1.
                        progressBar.setVisibility(View.GONE);
                        Utility.showMessage("Error1");
                    }

                }
                break;
        }
        // The superclass sees only RESULT_OK results, because this call sits inside the first
        // check.
        super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns a picked URI into a filesystem path. Content URIs are looked up through the resolver's
     * _data column and file URIs give their path directly. Any other scheme, a failed query or an
     * empty cursor yields null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the default back handling, so the activity ends here.
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.btnSend:
                // Tells the partner that typing has stopped before the message goes out.
                pubnubIsMessageTyping(false);
                sender_message = mEditEmojicon.getText().toString();
                // Blank or whitespace-only input sends nothing, and the text stays in the field.
                if (sender_message.trim().length() == 0) {

                    return;
                }
                 FreakyMessage freakyMessage = new FreakyMessage();
                freakyMessage.setFROM_USERNAME(appPreference.getUserName());
                freakyMessage.setTO_USERNAME(appPreference.getTO_USERNAME());
                freakyMessage.setMESSAGE_PAYLOAD(sender_message.trim());
                freakyMessage.setMESSAGE_STATUS(0);
                freakyMessage.setMESSAGE_TIMESTAMP(AppDate.getFormatedDate(AppDate.getTimeStamp()));
                freakyMessage.setCENTRAL_DB_STATUS(0);
                freakyMessage.setREMOTE_ID(0);
                // The message is stored locally before it is published, with all three status
                // fields set to 0.
                MessageRepository.insertOrUpdate(this, freakyMessage);

                List<FreakyMessage> allMessages = MessageRepository.getAllMessages(getApplicationContext());
                // The last row's id is taken as this message's id, the same as in the upload path.
                long newMessageId = allMessages.get(allMessages.size() - 1).getId();

                Messages message = new Messages();
                message.setFromUserName(appPreference.getUserName());
                message.setToUserName(appPreference.getTO_USERNAME());
                message.setMessageType("singleChat");
                message.setPayLoad(sender_message.trim());
                message.setRemoteID((int)newMessageId);
                message.setTime(AppDate.getFormatedDate(System.currentTimeMillis()));

                JSONObject chatObject = PrepareJson.chatJSON(message);
                FetchDataService.getSingletonInstance().publishChat(appPreference.getTO_USERNAME(), chatObject);

                // offset grows by 3, for example from 6 to 9, and setSenderMessage appends rows
                // from that page.
                freakyMessagesSen = MessageRepository.getUserMessages(this, appPreference.getUserName(), appPreference.getTO_USERNAME(), 0,offset+=3);
                setSenderMessage();

                chatListAdapter.notifyDataSetChanged();
                // Clearing the field fires onTextChanged with empty text, which sends another
                // not-typing notice.
                mEditEmojicon.setText("");
                listView.smoothScrollToPosition(chatListAdapter.getCount() - 1);
                Friends friends = FriendsRepository.getFriendListForUser(AppController.getAppContext(), appPreference.getUserName(), appPreference.getTO_USERNAME());
                if(friends!=null){

                    friends.setTIMESTAMP(AppDate.getFormatedDate(AppDate.getTimeStamp()));
                    FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
                }

                break;

            case R.id.smileyIcon:

                // Checked means the emoji panel replaces the keyboard; unchecked swaps back.
                boolean emojiPanelShown = ((ToggleButton) v).isChecked();

                if (emojiPanelShown) {

                    setEmojiconFragment(false);
                    slideUpOption.setBackgroundDrawable(getResources().getDrawable(R.mipmap.keyboard));
                    hideKeyboard();
                } else {

                    slideUpOption.setBackgroundDrawable(getResources().getDrawable(R.mipmap.smiley));
                    Fragment emojis = getSupportFragmentManager().findFragmentById(R.id.emojicons);
                    if (emojis != null) {
                        getSupportFragmentManager().beginTransaction().remove(emojis).commit();
                    }
                    emojiframe.setVisibility(View.GONE);
                    showKeyboard();

                }

                // On the first click, adds a layout listener that records the height difference
                // between the root view and this layout each time layout passes.
                if (!heightListened) {
                    heightListened = true;
                    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            heightDiff = root.getRootView().getHeight() - root.getHeight();

                        }
                    });
                }

                break;
        }
    }

    /**
     * Builds a typingNotification message carrying the flag and the current time, and sends it to
     * the partner through FetchDataService.
     */
    private void pubnubIsMessageTyping(boolean isTyping) {

        Messages typingMessage = new Messages();
        typingMessage.setFromUserName(appPreference.getUserName());
        typingMessage.setToUserName(appPreference.getTO_USERNAME());
        typingMessage.setMessageType("typingNotification");
        typingMessage.setIsMessageTyping(isTyping);
        typingMessage.setTime(AppDate.getFormatedDate(System.currentTimeMillis()));

        JSONObject typingObject = PrepareJson.typingJSON(typingMessage);
        FetchDataService.getSingletonInstance().typingNotification(appPreference.getTO_USERNAME(), typingObject);
    }


    private void showKeyboard(){

        // The keyboard is shown for the edit field only if some view has focus; the manager is
        // kept in imm.
        View view = this.getCurrentFocus();
        if (view != null) {

            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditEmojicon, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * Hides the keyboard using the window token of the focused view; with no focused view, nothing
     * happens.
     */
    public void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {

       // The stored partner name is set to a single space when the screen is destroyed, before the
       // superclass teardown.
       appPreference.setTousername(" ");
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        View convertView = (View) getLayoutInflater().inflate(R.layout.alertdialog_message, null);
        final ListView messageOptions;
        final AlertDialog dialog;
        ChatListData checkUser = chatListAdapter.getItem(position);

        if (checkUser.chatType == chatListBaseAdapter.SEND)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
            builder.setView(convertView);
            dialog = builder.create();
            messageOptions = (ListView) convertView.findViewById(R.id.chatMessage);
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.chat_message_sender));
            messageOptions.setAdapter(arrayAdapter);
            dialog.show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
            builder.setView(convertView);
            dialog = builder.create();
            messageOptions = (ListView) convertView.findViewById(R.id.chatMessage);
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.chat_message_receiver));
            messageOptions.setAdapter(arrayAdapter);
            dialog.show();


        }

        // The row's selection is toggled as soon as the dialog opens, before any option is picked.
        chatListAdapter.toggleSelection(position);
        if (messageOptions != null)
        {

            messageOptions.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    switch (pos)
                    {
                        // The first option copies the row through the adapter.
                        case 0:
                            ChatListData copy = chatListAdapter.getItem(position);
                            chatListAdapter.copyItem(copy);
                            dialog.dismiss();
                            break;
                        // The second option deletes. When a stored message is found by the row id,
                        // a deleteChat message with that id as its remote id is sent to the
                        // partner. The row is removed from the adapter either way.
                        case 1:
                            ChatListData delete = chatListAdapter.getItem(position);
                            dialog.dismiss();
                            FreakyMessage message = MessageRepository.getMessageForId(ChatListActivity.this, delete.getId());
                            if (message != null) {

                                Messages deleteMessage = new Messages();
                                deleteMessage.setFromUserName(message.getFROM_USERNAME());
                                deleteMessage.setToUserName(message.getTO_USERNAME());
                                deleteMessage.setMessageType("deleteChat");
                                deleteMessage.setPayLoad(message.getMESSAGE_PAYLOAD());
                                deleteMessage.setTime(message.getMESSAGE_TIMESTAMP());
                                deleteMessage.setRemoteID((int) delete.getId());
                                JSONObject chatObject = PrepareJson.chatJSON(deleteMessage);
                                FetchDataService.getSingletonInstance().deleteChat(appPreference.getTO_USERNAME(), chatObject);

                            }
                            chatListAdapter.removeItem(delete);
                            break;
                    }

                }
            });

        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every edit sends a notice: true while the field has text, false once it is empty.
        if (!Utility.isEmpty(s.toString())) {
            pubnubIsMessageTyping(true);
        }
        else {
            pubnubIsMessageTyping(false);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shows the emoji frame and puts a new EmojiconsFragment into it; the flag is passed to
     * newInstance.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        emojiframe.setVisibility(View.VISIBLE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes one character or emoji from the edit field through the library helper.
        EmojiconsFragment.backspace(mEditEmojicon);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

      // Inserts the chosen emoji into the edit field through the library helper.
      EmojiconsFragment.input(mEditEmojicon, emojicon);
    }
    /**
     * Returns true when some row already has this message's remote id and the message's
     * CENTRAL_DB_STATUS is non-zero, so status 0 messages are never reported. Header rows carry
     * their message's remote id too, so they also match. For example, remote id 17 with status 1
     * against a row with remote id 17 gives true; the same message with status 0 gives false.
     */
    public boolean isDuplicate (FreakyMessage remote_id, chatListBaseAdapter chatListAdapter){

        boolean result = false;
        for(int i =0;i<chatListAdapter.getCount();i++){
            if((remote_id.getREMOTE_ID().intValue() == chatListAdapter.getItem(i).getRemote_id()) && (remote_id.getCENTRAL_DB_STATUS().intValue() != 0)){
                 result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(String url, int id, final String filename) {


        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        Utility.showMessage("Downloading file...");
        QBContent.downloadFileTask(id, new QBEntityCallbackImpl<InputStream>()
        {
            @Override
            public void onSuccess(InputStream inputStream, Bundle params)
            {
                OutputStream out = null;
                try {

                    File dest = new File(Environment.getExternalStorageDirectory()+"/FreakyyApp");
                    // The folder is created on first use; mkdir creates only this one level.
                    if(!dest.exists()){

                        dest.mkdir();
                    }
                    File file= new File(Environment.getExternalStorageDirectory()+"/FreakyyApp",filename);
                    // Throws into the catch below for names whose canonical path falls outside the
                    // folder, such as ../x.
                    if (!file.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + filename);
                    }
                    out = new FileOutputStream(file);
                    byte buf[]=new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    while((len=inputStream.read(buf))>0)
                        out.write(buf,0,len);
                    out.close();
                    Utility.showMessage("File downloaded successfully");

                }

                catch (Exception e) {
                    // Failures, including a rejected name, are printed with their stack trace and
                    // shown to the user.
                    e.printStackTrace();
                    Utility.showMessage("File download failed");
                }
                finally {
                    // Both streams are closed and the bar hidden whether the copy worked or not.
                    try {
                        if (out != null) {
                            out.close();
                        }
                        inputStream.close();
                    } catch (IOException e) {
                    }
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(List<String> errors)
            {
               // Shows only the first error, then hides the bar.
               for (String s : errors){
                    Utility.showMessage(s);
                    break;
                }
                progressBar.setVisibility(View.GONE);
            }
        }, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int progress) {
                // Moves the shared bar as QuickBlox reports download progress.
                progressBar.setProgress(progress);
            }
        });

    }
}
