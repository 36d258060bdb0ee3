/*
 * Wraps a stored FavoritesInfo with per-row UI state for favorites lists: its decoded Message, the
 * multi-select check state, voice playback flags and progress, and search keyword highlighting. It
 * is Parcelable, so this state can travel in intents or saved state. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. obtain wraps server data with selection
 * and continued playback both cleared.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.FavoritesInfo;

import io.rong.imlib.model.Message;

public class UIFavoritesInfo implements Parcelable {

    private FavoritesInfo favoritesInfo;
    private Message message;
    private boolean isChecked;
    private boolean isListening;
    /**
     * Unlike the other flags this one is a public field; obtain resets it to false.
     */
    public boolean continuePlayAudio;
    // 语音播放进度
    private int progress;

    private boolean isKeyWordBrightDisplay;
    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setKeyWordBrightDisplay(boolean keyWordBrightDisplay) {
        isKeyWordBrightDisplay = keyWordBrightDisplay;
    }

    public boolean isKeyWordBrightDisplay() {
        return isKeyWordBrightDisplay;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public FavoritesInfo getFavoritesInfo() {
        return favoritesInfo;
    }

    public void setFavoritesInfo(FavoritesInfo favoritesInfo) {
        this.favoritesInfo = favoritesInfo;
    }

    public static UIFavoritesInfo obtain(FavoritesInfo infoFromServer){
        UIFavoritesInfo uiFavoritesInfo = new UIFavoritesInfo();
        // The message is not set here; it stays null until setMessage is called.
        uiFavoritesInfo.favoritesInfo = infoFromServer;
        uiFavoritesInfo.isChecked = false;
        uiFavoritesInfo.continuePlayAudio = false;
        return uiFavoritesInfo;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isListening() {
        return isListening;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }

    public UIFavoritesInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: favoritesInfo, message, three flags, progress,
        // the highlight flag, then the keyword. A new field must go in at the same position in
        // both methods, or every later read shifts onto the wrong value.
        dest.writeParcelable(this.favoritesInfo, 0);
        // A null favoritesInfo or message is allowed: writeParcelable writes a null marker, and
        // readParcelable returns null for it.
        dest.writeParcelable(this.message, 0);
        // Each boolean takes one byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isListening ? (byte) 1 : (byte) 0);
        dest.writeByte(this.continuePlayAudio ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeByte(this.isKeyWordBrightDisplay ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyWord);
    }

    protected UIFavoritesInfo(Parcel in) {
        // The class loaders are passed explicitly so the nested Parcelable types can be resolved
        // when the object is unparcelled in another component.
        this.favoritesInfo = in.readParcelable(FavoritesInfo.class.getClassLoader());
        this.message = in.readParcelable(Message.class.getClassLoader());
        this.isChecked = in.readByte() != 0;
        this.isListening = in.readByte() != 0;
        this.continuePlayAudio = in.readByte() != 0;
        this.progress = in.readInt();
        this.isKeyWordBrightDisplay = in.readByte() != 0;
        this.keyWord = in.readString();
    }

    public static final Creator<UIFavoritesInfo> CREATOR = new Creator<UIFavoritesInfo>() {
        @Override
        public UIFavoritesInfo createFromParcel(Parcel source) {
            return new UIFavoritesInfo(source);
        }

        @Override
        public UIFavoritesInfo[] newArray(int size) {
            return new UIFavoritesInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
