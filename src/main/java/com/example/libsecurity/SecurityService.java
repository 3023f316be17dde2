/*
 * Bound service that sets up the AVL engine when created and exposes scan control over Binder.
 * onCreate enables network access, initialises the engine with the application context and sets
 * its language. Binder clients then drive the engine through two calls.
 */
package com.example.libsecurity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyroza.engine.AVLEngine;

import f.n.h.b.a.AppContext;
import lib.text.codec.Strings;
import app.ipc.RiskCallback;
import app.ipc.ScanCallbackAdapter;
import app.ipc.ISecurityService;
import app.scan.state.ScanState;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityService
  extends Service
{
  public final ScanState scanHelper = new ScanState();
  public final ISecurityService.Stub binder = new ISecurityService.Stub()
  {
    @Override
    public void registerCallback(RiskCallback paramAnonymousRiskCallback)
    {
      // Starts a scan of all apps, whose results reach the client callback through
      // ScanCallbackAdapter.
      AVLEngine.scanAll(AppContext.getContext(), new ScanCallbackAdapter(paramAnonymousRiskCallback), 1);
    }
    
    @Override
    public void start()
    {
      // Stops any scan running for the application context.
      AVLEngine.stopScan(AppContext.getContext());
    }
  };
  
  public SecurityService() {}
  
  @Override
  public IBinder onBind(Intent paramIntent)
  {
    return binder;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // The decoded strings and joined texts below are never used.
    Strings.decode("");
    Strings.decode("");
    AVLEngine.setNetworkEnabled(true);
    Strings.decode("");
    Intrinsics.stringPlus(Strings.decode(""), AVLEngine.getNetworkEnabled());
    int init = AVLEngine.init(AppContext.getContext());
    Strings.decode("");
    Intrinsics.stringPlus(Strings.decode(""), init);
    AVLEngine.setLanguage(AppContext.getContext(), Strings.decode(""));
  }
  
  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    // 1 is START_STICKY, so the system restarts the service after killing it, without redelivering
    // the intent.
    return 1;
  }
}
