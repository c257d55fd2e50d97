/*
 * Holds the fields of one track as its builder sets them. Only name, id and artist name can be
 * read back, and toString makes the text that a list row shows.
 */
package obvivio.playanddownloadsong.beans;

/**
 * One track of a search result.
 */
public class MusicItem {

    private String name;
    private String id;
    private String artistName;
    private String album;
    private String albumId;
    private String artistId;
    private String licenceUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setLicenceUrl(String licenceUrl) {
        this.licenceUrl = licenceUrl;
    }

    @Override
    public String toString() {
        // Artist 'Mira Vell' with name 'Bubblegum Sky' gives 'Mira Vell - Bubblegum Sky'. A field
        // that was never set prints as 'null'.
        return artistName + " - " + name;
    }
}
