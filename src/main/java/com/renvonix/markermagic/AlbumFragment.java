/*
 * Shows album items in a grid and starts loading them once its view exists. onCreateView inflates
 * the layout, looks up the recycler view and keeps both in a binding. onViewCreated reads the
 * recycler view back from that binding, gives it a grid layout manager and starts an AlbumLoader
 * whose callback is built with this fragment. onCreateView therefore has to run before
 * onViewCreated, and onDestroyView drops the binding again. Taps and long presses on an item only
 * write its name to the debug log.
 */
package com.renvonix.markermagic;

import album.AlbumLoadCallback;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.FragmentAlbumBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.AlbumItem;
import common.AlbumLoader;
import common.Utils;

import java.util.ArrayList;
import java.util.List;

import ui.ItemClickListener;
import ui.LoadCallback;

public final class AlbumFragment extends Fragment implements ItemClickListener, LoadCallback {
  public FragmentAlbumBinding binding;
  public RecyclerView recyclerView;
  public List albumList = new ArrayList<>();

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_album, container, false);
    // A layout without a view of this ID fails at once, with the resource name of the ID in the
    // message, instead of producing a binding with a null list.
    RecyclerView recyclerView = (RecyclerView) Utils.findChildViewById(view, R.id.recycler_view);
    if (recyclerView == null) {
      String resource = view.getResources().getResourceName(R.id.recycler_view);
      throw new NullPointerException("Missing required view with ID: ".concat(resource));
    } else {
      this.binding = new FragmentAlbumBinding((FrameLayout) view, recyclerView);
      return this.binding.root;
    }
  }

  @Override
  public final void onViewCreated(View view) {
    FragmentAlbumBinding currentBinding = this.binding;
    // The binding is only set in onCreateView and is cleared in onDestroyView, so a call outside
    // that window throws.
    if (currentBinding != null) {
      RecyclerView recyclerView = currentBinding.recyclerView;
      this.recyclerView = recyclerView;
      requireContext();
      recyclerView.setLayoutManager(new GridLayoutManager());
      Context context = requireContext();
      AlbumLoadCallback loadCallback = new AlbumLoadCallback(0, this);
      // The loader is given the fragment's context, so this must run while the fragment is
      // attached; requireContext throws otherwise.
      AlbumLoader albumLoader = new AlbumLoader(context, loadCallback);
      albumLoader.load();
    } else {
      throw new NullPointerException();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BaseBundle arguments = this.mArguments;
    if (arguments != null) {
      String param1 = arguments.getString("param1");
      String param2 = arguments.getString("param2");
    }

  }

  @Override
  public final void onDestroyView() {
    // The superclass method is not called here; setting mCalled directly passes the check the
    // Fragment framework makes after this callback that the superclass method ran.
    mCalled = true;
    // With the binding cleared, onViewCreated throws until onCreateView builds a new one.
    this.binding = null;
  }

  @Override
  public final void onLongClick(AlbumItem item) {
    // Both click handlers only log under the tag "MM"; the item must be non-null because its name
    // is read.
    String msg = "onLongClcik, item:" + item.name;
    Log.d("MM", msg);
  }

  @Override
  public final void onClick(AlbumItem item) {
    String msg = "onClick, item:" + item.name;
    Log.d("MM", msg);
  }
}
