package com.pelnenix.bearing.client.global.model.list;

/**
 * A list model that loads its items and tells whether it is loading.
 */
public abstract class Model<T> {
    public enum ModelState {
        loading, loaded
    }

    /**
     * Starts as loaded, so isLoading is false until a subclass sets loading.
     */
    private ModelState state = ModelState.loaded;

    protected void setState(ModelState state) {
        this.state = state;
    }

    public boolean isLoading() {
        return state == ModelState.loading;
    }

    public abstract int getCount();

    /**
     * Returns Object rather than T, so callers cast.
     */
    public abstract Object getItem(int position);

    public abstract void loadWithMore(boolean searchIfNeeded);

    public abstract boolean isEmpty();
}
