/*
 * Content provider used as an IPC entry point: clients send named calls through call(), and each
 * call is forwarded to the shared TopAppTracker. The tracker records or updates a string value,
 * registers or unregisters IScanService binders in its callback list, or returns its current
 * value. The standard row operations are not supported: delete, insert and update throw, and query
 * returns null.
 */
package com.example.topappmonitor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.BundleCompat;

import lib.text.codec.Strings;
import app.appops.IScanService;
import app.monitor.topapp.TopAppTracker;

public final class TopAppProvider
  extends ContentProvider
{
  @Override
  public Bundle call(String paramString1, String paramString2, Bundle paramBundle)
  {
    Bundle localBundle = new Bundle();
    String localDefault = "";
    // The hash code picks a candidate case and equals confirms the name, so an unknown method,
    // including one whose hash collides, returns an empty Bundle.
    switch (paramString1.hashCode())
    {
    case -1881318851:
    {
      if (!paramString1.equals(Strings.decode(""))) {
        break;
      }
      // Without extras nothing is recorded and the empty Bundle goes back; a missing string extra
      // becomes the default, while a missing long reads as 0.
      if (paramBundle == null) {
        return localBundle;
      }
      long localTime = paramBundle.getLong(Strings.decode(""));
      String localString = paramBundle.getString(Strings.decode(""));
      TopAppTracker.INSTANCE.record(localTime, localString != null ? localString : localDefault);
      break;
    }
    case -1224044848:
    {
      if (!paramString1.equals(Strings.decode(""))) {
        break;
      }
      if (paramBundle == null) {
        return localBundle;
      }
      // The binder comes from the Bundle; asInterface gives null for a null binder, and then
      // nothing is registered.
      IScanService localService = IScanService.Stub.asInterface(BundleCompat.getBinder(paramBundle, Strings.decode("")));
      if (localService == null) {
        break;
      }
      TopAppTracker.callbacks.register(localService);
      break;
    }
    case -451942057:
    {
      if (!paramString1.equals(Strings.decode(""))) {
        break;
      }
      if (paramBundle == null) {
        return localBundle;
      }
      IScanService localService = IScanService.Stub.asInterface(BundleCompat.getBinder(paramBundle, Strings.decode("")));
      if (localService == null) {
        break;
      }
      TopAppTracker.callbacks.unregister(localService);
      break;
    }
    case 314297853:
    {
      if (!paramString1.equals(Strings.decode(""))) {
        break;
      }
      if (paramBundle == null) {
        return localBundle;
      }
      String localString = paramBundle.getString(Strings.decode(""));
      TopAppTracker.INSTANCE.update(localString != null ? localString : localDefault);
      break;
    }
    case 1026225134:
      if (!paramString1.equals(Strings.decode(""))) {
        break;
      }
      // The only call that fills the result Bundle; it needs no extras.
      localBundle.putString(Strings.decode(""), TopAppTracker.INSTANCE.query());
      break;
    default:
      break;
    }
    return localBundle;
  }
  
  @Override
  public int delete(Uri paramUri, String paramString, String[] paramArrayOfString)
  {
    throw new UnsupportedOperationException(Strings.decode(""));
  }
  
  @Override
  public String getType(Uri paramUri)
  {
    return "";
  }
  
  @Override
  public Uri insert(Uri paramUri, ContentValues paramContentValues)
  {
    throw new UnsupportedOperationException(Strings.decode(""));
  }
  
  @Override
  public boolean onCreate()
  {
    // true reports that the provider loaded; it needs no setup.
    return true;
  }
  
  @Override
  public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
  {
    return null;
  }
  
  @Override
  public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
  {
    throw new UnsupportedOperationException(Strings.decode(""));
  }
}
