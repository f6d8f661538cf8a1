// Stand-in for net.rdrei dirchooser's DirectoryChooserConfig (the library needs packages that
// are not served here): the chooser's options, passed in its intent.
package net.rdrei.android.dirchooser;

import java.io.Serializable;

public class DirectoryChooserConfig implements Serializable {
    String newDirectoryName;
    boolean allowReadOnlyDirectory;
    boolean allowNewDirectoryNameModification;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final DirectoryChooserConfig config = new DirectoryChooserConfig();

        public Builder newDirectoryName(String name) {
            config.newDirectoryName = name;
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allow) {
            config.allowReadOnlyDirectory = allow;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allow) {
            config.allowNewDirectoryNameModification = allow;
            return this;
        }

        public DirectoryChooserConfig build() {
            return config;
        }
    }
}
