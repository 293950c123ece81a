/*
 * Immutable pairing of a required URI with an optional display label; equality and hash use both,
 * so the same URL with a different or missing label is a different value.
 */
package almero.connector.qlik.sense.client;

import java.net.URI;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a URL with the label it is shown with
 */
public final class LabeledUrl {

    @NotNull private final URI url;

    @Nullable private final String label;

    public LabeledUrl(@NotNull URI url, @Nullable String label) {
        // A null URL is rejected here with NullPointerException, so getUrl never returns null.
        this.url = Objects.requireNonNull(url);
        this.label = label;
    }

    @NotNull
    public URI getUrl() {
        return url;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LabeledUrl that = (LabeledUrl) o;
        return url.equals(that.url) && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, label);
    }

    @Override
    public String toString() {
        // The label is printed in quotes, so a missing one shows as 'null'.
        return new StringJoiner(", ", LabeledUrl.class.getSimpleName() + "[", "]")
                .add("url=" + url)
                .add("label='" + label + "'")
                .toString();
    }
}
