/*
 * Shows a file favorite: after the common row fields it decodes the stored content into a
 * FileMessage and shows an icon picked from the file name, the name itself and the formatted size.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

public class FileFavoritesViewHolder extends BaseFeedViewHolder {
    private FavAsyncImageView fileTypeImage;
    private StyledTextView fileName;
    private TextView fileSize;
    public FileFavoritesViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        fileTypeImage=itemView.findViewById(R.id.rce_favorites_item_file_type);
        fileName=itemView.findViewById(R.id.rce_favorites_item_file_name);
        fileSize=itemView.findViewById(R.id.rce_favorites_item_file_size);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        // super.update stored a message without content; this one receives the decoded content and
        // replaces it on the item, so later readers of the item's message see the file.
        Message message = renderMessage(uiFavoritesInfo);
        // The stored content string becomes bytes in the platform default charset and is decoded
        // by favorite type; the cast needs that type to yield a FileMessage, or it throws
        // ClassCastException.
        FileMessage msgContent = (FileMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message, uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(msgContent);
        uiFavoritesInfo.setMessage(message);
        fileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), msgContent.getName()));
        fileName.setText(msgContent.getName());
        long fileSizeNumber = msgContent.getSize();
        fileSize.setText(FileTypeUtils.formatFileSize(fileSizeNumber));
    }
}
