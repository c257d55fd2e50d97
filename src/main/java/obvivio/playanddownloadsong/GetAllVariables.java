/*
 * Gives the download task's folder name a second public name. Start lists the saved files through
 * it, so both names always point at the same folder.
 */
package obvivio.playanddownloadsong;

import obvivio.playanddownloadsong.tasks.DownloadMusicItemTask;

public class GetAllVariables {

    /** The download folder on external storage, as the notification names it. */
    public static final String FolderName = DownloadMusicItemTask.MUSIC_DOWNLOADS;
}
