/*
 * Immutable value holding one boolean, isDbEnabled. Equality, hashing and toString all use only
 * that flag, so two instances built with the same flag are interchangeable, for example as map
 * keys.
 */
package app.article;

public final class DataPolicyConfig {
    public DataPolicyConfig(boolean isDbEnabled) {
        this.isDbEnabled = isDbEnabled;
    }

    private final boolean isDbEnabled;

    public final boolean isDbEnabled() {
        return this.isDbEnabled;
    }

    @Override
    public String toString() {
        return "DataPolicyConfig(isDbEnabled=" + this.isDbEnabled + ")";
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.isDbEnabled);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DataPolicyConfig) {
                DataPolicyConfig other = (DataPolicyConfig) o;
                return this.isDbEnabled == other.isDbEnabled;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
