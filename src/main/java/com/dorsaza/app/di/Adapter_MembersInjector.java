/*
 * Dagger injector for Adapter<T> whose only step calls onCreateViewHolder with a provided parent
 * ViewGroup and view type. injectMembers discards the ViewHolder that the static helper returns.
 */
package com.dorsaza.app.di;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Adapter_MembersInjector<T> implements MembersInjector<Adapter<T>> {
  private final Provider<ViewGroup> parentProvider;

  private final Provider<Integer> viewTypeProvider;

  public Adapter_MembersInjector(
      Provider<ViewGroup> parentProvider, Provider<Integer> viewTypeProvider) {
    this.parentProvider = parentProvider;
    this.viewTypeProvider = viewTypeProvider;
  }

  public static <T> MembersInjector<Adapter<T>> create(
      Provider<ViewGroup> parentProvider, Provider<Integer> viewTypeProvider) {
    return new Adapter_MembersInjector<T>(parentProvider, viewTypeProvider);
  }

  @Override
  public void injectMembers(Adapter<T> instance) {
    // The Integer from viewTypeProvider is unboxed into an int, so a null from the provider throws
    // NullPointerException.
    injectOnCreateViewHolder(instance, parentProvider.get(), viewTypeProvider.get());
  }

  public static <T> RecyclerView.ViewHolder injectOnCreateViewHolder(Adapter<T> instance,
      ViewGroup parent, int viewType) {
    return instance.onCreateViewHolder(parent, viewType);
  }
}
