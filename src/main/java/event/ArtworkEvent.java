package event;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/** Posted when a new artwork was chosen for a song or a set. */
public class ArtworkEvent {
    private final ArtworkRequest request;
    private final String path;

    public ArtworkEvent(ArtworkRequest request, String path) {
        this.request = request;
        this.path = path;
    }

    public ArtworkRequest getRequest() {
        return request;
    }

    public String getPath() {
        return path;
    }
}
