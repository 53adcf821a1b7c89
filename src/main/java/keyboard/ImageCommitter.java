package keyboard;

import android.view.inputmethod.InputConnection;

import com.brisalix.harakatpad.fast.NoteF;

import java.io.File;

import app.dialog.AndroidHelper;
import content.ContentSender;

public class ImageCommitter {
	
	/**
	 * Handles the logic of sending an image to the keyboard engine.
	 * Picks the MIME type from the file name, with a text fallback.
	 *
	 * @param imageFile            The file to commit (can be null)
	 * @param contentSender        The API to send data
	 * @param helper               Helper for UI/Logging/Toasts
	 * @param keyboardWindow       KB for UI Manipulation
	 * @param connection           Current InputConnection
	 * @param note                 Metadata for the image (used for text fallback)
	 */
	public static void commitImage(
		File imageFile,
		ContentSender contentSender,
		AndroidHelper helper,
		ImageKeyboardWindow keyboardWindow,
		InputConnection connection,
		NoteF note
	) {
		// A null file only shows a toast, and nothing is sent.
		if (imageFile == null) {
			helper.showLongToast("\ud83d\ude12This image may be deleted");
			return;
		}
		
		helper.logDebug(imageFile.getName());
		

		// Priority 1: GIFs
		if (imageFile.getName().endsWith("gif") && contentSender.supportsGif) {
			contentSender.commitFile(imageFile.getName(), "image/gif", imageFile);
			helper.logDebug(imageFile.getName());
		} 
		// Priority 2: names ending in "0", sent as GIF
		else if (imageFile.getName().endsWith("0") && contentSender.supportsGif) {
			contentSender.commitFile(imageFile.getName(), "image/gif", imageFile);
		} 
		// Priority 3: Standard Images (JPG/PNG)
		else if ((imageFile.getName().endsWith("jpg") || imageFile.getName().endsWith("png")) && contentSender.supportsPng) {
			contentSender.commitFile(imageFile.getName(), imageFile.getName().endsWith("jpg") ? "image/jpeg" : "image/png", imageFile);
		} 
		// Priority 4: WebP
		else if (imageFile.getName().endsWith("webp") && contentSender.supportsWebp) {
			contentSender.commitFile(imageFile.getName(), "image/webp", imageFile);
			return;
		} 
		// FINAL FALLBACK: Commit the note text
		else {
			if (helper.debugMode) {
				connection.commitText(note.content, 1);
			}
			keyboardWindow.openPendingFile();
			
			return;
		}
		// Only the GIF and PNG branches reach this, because the WebP branch returns first.
		clearConnection(connection);
	}
	
	private static void clearConnection(InputConnection connection) {
		// No cleanup is done after a commit.
	}
}
