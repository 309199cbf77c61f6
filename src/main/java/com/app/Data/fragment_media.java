/*
 * Plays one audio clip given by a URL, in one of two ways chosen by appInfo.USING_STREAMING_AUDIO:
 * it downloads the file once to external storage and plays the local copy, or it streams from the
 * URL after preparing on a background task. Each play-button click goes through playClick, which
 * flips the paused flag and then loads, plays or pauses. In download mode, the first click goes to
 * loadFirstAudio, which either starts DownloadFileFromURL or prepares the cached file. In
 * streaming mode, clicks go to playStreaming and PreparingAudio. play() starts the player and
 * schedules UpdateAudioTime every 100 ms to move the seek bar, while user drags on the seek bar
 * seek the player. The player, paused, prepared and isFirstTime fields are shared by the click
 * handler, the task callbacks and the lifecycle methods, and onDestroy nulls the player, which the
 * runnable and the download callback both check.
 */
package com.app.Data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.americanenglishconversation.R;
import com.app.americanenglishconversation.appInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class fragment_media extends Fragment {
	/**
	 * When true, onCreateView acts as if the play button were clicked once, right after the view
	 * is built.
	 */
	private boolean  		AutoPlay = false;
	private ImageButton   	imgPlay;
	private String		  	url =  "";
	private TextProgressBar progressBar;
	/**
	 * Routes the first play in download mode to loadFirstAudio instead of play(); readyToLoadAgain
	 * sets it back to true after a failed load.
	 */
	private boolean 	  	isFirstTime = true;
	private SeekBar 	  	seekBar;
	private Context		  	context;
	private ImageButton   	imgClosed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system through the no-argument constructor: url and autoPlay come back
		// from the arguments, and the activity is the context.
		if( context == null ){
			context   = getActivity();
			url       = getArguments().getString( "url" );
			AutoPlay  = getArguments().getBoolean( "autoPlay" );
		}
	}

	public fragment_media(){
	}

	/**
	 * Keeps url and autoPlay in the fields and also in the arguments, so onCreate can restore them
	 * when the fragment is recreated through the empty constructor.
	 */
	public fragment_media( Context context, String url ,boolean autoPlay ){
		this.context = context;
		this.url 	 = url;
		this.AutoPlay  = autoPlay;
		Bundle args = new Bundle();
		args.putString( "url", url );
		args.putBoolean( "autoPlay", autoPlay );
		setArguments( args );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		advService.saveAdvAction(getContext());
		View view = inflater.inflate(R.layout.fragment_media, container, false);
		imgClosed = view.findViewById(R.id.imgClosed);
		imgClosed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Each new view starts unloaded, so its first click loads or downloads the audio.
		isFirstTime = true;
		progressBar = view.findViewById(R.id.progressBar1);
		seekBar	= view.findViewById(R.id.seekBar1 );
		imgPlay = view.findViewById(R.id.imgPlay);
		imgPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playClick();
			}
		});
		progressBar.setVisibility( View.GONE );
		// Makes streaming mode prepare the source again for this new player.
		prepared = false;
		progressBar.setMax( 100 );
		progressBar.setIndeterminate( false );
		player = new MediaPlayer();
		player.setLooping(false);
		// After the clip ends, the next click reaches play(), and start() on a completed player
		// replays it from the beginning.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				imgPlay.setImageResource( R.drawable.app_play );
				paused = true;
			}
		});
		if( appInfo.USING_STREAMING_AUDIO )
			player.setAudioStreamType( AudioManager.STREAM_MUSIC );
		// PreparingAudio shows this dialog while it prepares; cancelling the dialog cancels that
		// task.
		mediaPlayerLoadingBar = new ProgressDialog( getActivity() );
		mediaPlayerLoadingBar.setCancelable( true );
		mediaPlayerLoadingBar.setMessage( "Loading Audio. Please wait..." );
		mediaPlayerLoadingBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				if( streamingTask != null ) streamingTask.cancel( true );
			}
		});

		ImageView imgDownloaded = view.findViewById( R.id.imgDownloaded );
		// The downloaded marker appears only when the file is cached at the external path, the url
		// is not blank and the fragment is not in streaming mode.
		String fileName  = appInfo.getFileName( url );
		File file = new File( Environment.getExternalStorageDirectory().toString() + "/" + appInfo.EXTERNAL_PATH + "/" + fileName);
		if( file.exists() && !url.trim().equals("") && !appInfo.USING_STREAMING_AUDIO ){
			imgDownloaded.setVisibility( View.VISIBLE );
		}
		else imgDownloaded.setVisibility( View.GONE );

		if( AutoPlay )
			playClick();

		return view;
	}

	/**
	 * Removes this fragment through the activity's fragment manager; onDestroy then stops and
	 * releases the player.
	 */
	public void close(){
		FragmentTransaction transaction  = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.remove( this ).commit();
	}

	/**
	 * paused is flipped first and the new value decides the action: false plays and true pauses.
	 * From the start, paused is true, so the first click makes it false, shows the pause icon and,
	 * in download mode, calls loadFirstAudio; a second click makes it true and pauses.
	 */
	public void playClick(){
		paused = !paused;
		if( !appInfo.USING_STREAMING_AUDIO ){
			if( !paused ) {
				imgPlay.setImageResource( R.drawable.app_pause );
				if (isFirstTime) {
					isFirstTime = !isFirstTime;
					loadFirstAudio(url);
				} else
					play();
			} else {
				imgPlay.setImageResource( R.drawable.app_play );
				pause();
			}
		}
		else {
			if( !paused ) {
				imgPlay.setImageResource( R.drawable.app_pause );
				// Every streaming play goes through playStreaming, which prepares the source only
				// until prepared is set.
				playStreaming( url );
			}
			else {
				imgPlay.setImageResource(R.drawable.app_play);
				pause();
			}
		}
	}

	public static final int progress_bar_type = 0;
	/**
	 * File name taken from the url by appInfo.getFileName; loadFirstAudio and the download task
	 * both use it to build the same local path.
	 */
	private String 		    audioFileName;

	private MediaPlayer player;
	/**
	 * True means the next click starts playback and false means it pauses.
	 */
	private boolean paused = true;
	private void pause(){
		player.pause();
	}

	/** Back to the play icon and state after a failed load, so the next click loads or downloads again. */
	private void readyToLoadAgain(){
		paused = true;
		isFirstTime = true;
		imgPlay.setImageResource( R.drawable.app_play );
	}

	private double startTime = 0;
	private double finalTime = 0;
	/**
	 * Stays 0 until the first play() sets the seek bar maximum and listener, then stays 1.
	 */
	private   int  oneTimeOnly = 0;
	private   int  seekBarMaxValue = 100;
	private   int  seekBarDraggableMaxValue = 50;

	private Handler myHandler = new Handler();
	/**
	 * With no file at the local path, it shows the progress bar, disables the button and starts
	 * the download. Otherwise it replaces the player, points it at the file, prepares it
	 * synchronously and plays, and an IOException resets the state and shows a toast.
	 */
	private void loadFirstAudio( String url ){
		audioFileName  = appInfo.getFileName( url );
		File file = new File( Environment.getExternalStorageDirectory().toString() + "/" + appInfo.EXTERNAL_PATH + "/" + audioFileName );
		if( !appInfo.USING_STREAMING_AUDIO ){
			if( !file.exists() && !file.isFile() ){
				progressBar.setVisibility( View.VISIBLE );
				imgPlay.setEnabled( false );
				new DownloadFileFromURL( context).execute(url);
			}
			else {
				progressBar.setVisibility( View.GONE );
				try {
					// Gives a fresh idle player, so setDataSource is accepted even if an earlier
					// source was set.
					stopPlaying();
					player.setDataSource( Environment.getExternalStorageDirectory().toString() + "/" + appInfo.EXTERNAL_PATH + "/" + audioFileName  );
					player.prepare();
					play();
				} catch (IOException e) {
					readyToLoadAgain();
					Toast.makeText(context, "Audio File Error! Please try again." , Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private boolean prepared = false;
	private ProgressDialog mediaPlayerLoadingBar;
	private AsyncTask<String , String , String > streamingTask;
	/**
	 * The first call starts PreparingAudio; once its onPostExecute sets prepared, later calls just
	 * resume with play().
	 */
	private void playStreaming( String url ){
		if( !prepared ){
			streamingTask = new PreparingAudio( );
			streamingTask.execute( url );
		}
		else {
			play();
		}
	}

	class PreparingAudio extends AsyncTask<String , String , String >{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mediaPlayerLoadingBar.show();
		}

		@Override
		protected String doInBackground( String... params) {
			try {
				// Does nothing if the task was cancelled before it ran, for example when the
				// loading dialog was dismissed.
				if( !isCancelled() ) {
					player.setDataSource(params[0]);
					player.prepare();
				}
			} catch (Exception e) {
				mediaPlayerLoadingBar.dismiss();
				resetPlayer();
				// onCancelled then runs instead of onPostExecute, so the next click prepares again.
				cancel( false );
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected void onCancelled() {
			mediaPlayerLoadingBar.dismiss();
			prepared = false;
			// playClick had set paused to false, so this flip makes it true again, matching the
			// play icon.
			paused = !paused;
			imgPlay.setImageResource( R.drawable.app_play );
			resetPlayer();
		}

		@Override
		protected void onPostExecute(String s) {
			mediaPlayerLoadingBar.dismiss();
			prepared = true;
			play();
		}
	}

	/**
	 * Stops any playback and swaps in a new player with the same settings, whose completion
	 * listener also re-enables the play button.
	 */
	private void stopPlaying(){
		if( player != null ){
			if(player.isPlaying()) {
				player.stop();
			}
			player = new MediaPlayer();
			player.setLooping(false);

			if( appInfo.USING_STREAMING_AUDIO )
				player.setAudioStreamType( AudioManager.STREAM_MUSIC );

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					paused = true;
					imgPlay.setImageResource( R.drawable.app_play );
					imgPlay.setEnabled( true );
				}
			});
		}
	}

	/**
	 * Starts or resumes the player and syncs the seek bar, which works in milliseconds: a 30000 ms
	 * clip gives a maximum of 30000, and progress follows getCurrentPosition.
	 */
	private void play(){
		imgPlay.setImageResource( R.drawable.app_pause );
		player.start();
		finalTime = player.getDuration();
		startTime = player.getCurrentPosition();

		// Only the first play sets the maximum and attaches the listener; later plays keep them.
		if (oneTimeOnly == 0) {
			seekBar.setMax(( int ) finalTime );
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Checking fromUser keeps the timer's own setProgress calls from seeking the
					// player.
					if( player != null && fromUser )
						player.seekTo(progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
			oneTimeOnly = 1;
		}
		seekBar.setEnabled(true);
		seekBar.setProgress((int) startTime);
		myHandler.postDelayed(UpdateAudioTime, 100);
	}


	/**
	 * Swaps in a fresh idle player with looping off and, in streaming mode, the music stream; no
	 * completion listener is set here.
	 */
	private void  resetPlayer(){
		player = new MediaPlayer();
		player.setLooping(false);
		if( appInfo.USING_STREAMING_AUDIO )
			player.setAudioStreamType( AudioManager.STREAM_MUSIC );
	}

	/**
	 * Copies the URL's bytes into the file at the local path, publishing percent and byte counts
	 * to the text progress bar, then prepares that file and plays it.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		Context context;
		public DownloadFileFromURL( Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// reset() returns the player to idle so onPostExecute can set the downloaded file as
			// its source; the seek bar and button stay off until the download ends.
			seekBar.setEnabled( false );
			player.reset();
			imgPlay.setEnabled( false );
			Toast.makeText(context, "Please wait for downloading audio file...", Toast.LENGTH_LONG).show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();
				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				audioFileName  = appInfo.getFileName( f_url[0] );
				// Writes to the same path that loadFirstAudio checks, so a finished download is
				// found on later opens.
				OutputStream output = new FileOutputStream( Environment.getExternalStorageDirectory().toString() + "/" +
						appInfo.EXTERNAL_PATH + "/" + audioFileName );
				byte data[] = new byte[1024];

				long total = 0;
				// Each chunk adds to total; with 512000 of 1024000 bytes read, the published
				// values are "50", "512000" and "1024000".
				while ((count = input.read(data)) != -1) {
					total += count;

					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int)((total*100)/lenghtOfFile), ""+total  , "" + lenghtOfFile );

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
			} catch (Exception e) {
				// Any failure deletes the partial file, so a later play downloads again, and cancels
				// the task, so onCancelled shows the error toast instead of onPostExecute running.
				new File( Environment.getExternalStorageDirectory().toString() + "/" + appInfo.EXTERNAL_PATH + "/" + audioFileName ).delete();
				cancel( false );
			}
			return null;
		}

		/**
		 * The first value sets the bar's percent and the other two show as "bytes read / total".
		 */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			progressBar.setProgress(Integer.parseInt(progress[0]));
			progressBar.setText( progress[1] + " / " + progress[2]);
		}

		/**
		 * Hides the bar, re-enables the button and resets the state, so the next click starts the
		 * download again.
		 */
		@Override
		protected void onCancelled() {
			progressBar.setVisibility( View.GONE );
			imgPlay.setEnabled( true );
			readyToLoadAgain();
			Toast.makeText(context, "Audio Download Error! Please try again." , Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(String file_url) {
			progressBar.setVisibility( View.GONE );
			imgPlay.setEnabled( true );
			Toast.makeText(context, "Audio Downloaded. Now let's get started." , Toast.LENGTH_LONG).show();
			try {
				// A player closed while downloading is null; the file stays cached for the next open.
				if( player != null ) {
					player.setDataSource(Environment.getExternalStorageDirectory().toString() + "/" + appInfo.EXTERNAL_PATH + "/" + audioFileName);
					player.prepare();
					// playClick already set paused to false; plays the downloaded file right away.
					play();
				}
			} catch ( IllegalArgumentException | SecurityException | IllegalStateException e) {
			} catch ( IOException e ){
				readyToLoadAgain();
				Toast.makeText(context, "Audio Download Error! Please try again." , Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Moves the seek bar to the player position and re-posts itself every 100 ms; the loop ends
	 * once onDestroy has set the player to null.
	 */
	private Runnable UpdateAudioTime = new Runnable() {
		@Override
		public void run() {
			if( player != null ) {
				startTime = player.getCurrentPosition();
				seekBar.setProgress((int) startTime);
				myHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Pausing and showing the play icon keeps paused consistent, so the next click resumes through
	 * playClick.
	 */
	@Override
	public void onPause() {
		if( player != null  ) {
			paused = true;
			player.pause();
			imgPlay.setImageResource(R.drawable.app_play);
		}
		super.onPause();
	}

	/**
	 * Restarts the seek bar updates only when the player is still playing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if( player != null && player.isPlaying()) {
			seekBar.setProgress((int) startTime);
			myHandler.postDelayed(UpdateAudioTime, 100);
		}
	}

	/**
	 * Releasing and nulling the player ends UpdateAudioTime and makes a late download callback
	 * skip playback.
	 */
	@Override
	public void onDestroy() {
		seekBar = null;
		if( player != null ) {
			if( player.isPlaying() )
				player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
