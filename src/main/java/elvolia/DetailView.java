/*
 * Callbacks the presenter drives on the GIF detail screen: loading, title and file-path text,
 * showing a decoded GIF, button visibility, sharing, starting a conversion and closing the screen.
 */
package elvolia;

import android.net.Uri;

import app.appstate.GifFileInfo;

import com.dalvavel.giftovideo.codec.ConvertConfig;
import com.dalvavel.giftovideo.codec.ConvertInputData;

import java.io.File;

public interface DetailView {
    void close();

    void setButtonsState(ElvoLiaButtonsState elvoLiaButtonsState);

    void setGif(pl.droidsonroids.gif.GifDrawable gifDrawable, File file, GifFileInfo gifFileInfo);

    void shareGif(Uri uri);

    void showFilePath(String str);

    void showLoading();

    void showTitle(String str);

    void startConvert(ConvertInputData.Gif gif, ConvertConfig convertConfig);

    void updateButtons(ElvoLiaButtonsState elvoLiaButtonsState);
}
