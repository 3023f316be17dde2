/*
 * Carries one scanned app's result across process boundaries as a Parcelable: names, danger level,
 * threat name and description, path and install date. It is filled either from an engine
 * AVLAppInfo, which also looks up the install date through the PackageManager, or from a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must keep the same field order. Each
 * string field is kept non-null, so both paths write and read strings the same way.
 */
package com.example.libsecurity;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyroza.engine.AVLAppInfo;

import f.n.h.b.a.AppContext;
import lib.text.codec.Strings;
import app.scan.report.ReportBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Calendar;

import lombok.SneakyThrows;

public final class OHAVLAppInfo
  implements Parcelable
{
  /**
   * Android looks up this static field by name to rebuild instances from a Parcel.
   */
  public static final ParcelCreator CREATOR = new ParcelCreator(null);
  public String appName;
  public int dangerLevel;
  public String installDate;
  public String packageName;
  public String path;
  public String virusDescription;
  public String virusName;
  
  public OHAVLAppInfo(Parcel paramParcel)
  {
    appName = "";
    packageName = "";
    virusName = "";
    path = "";
    virusDescription = "";
    installDate = "";
    // Reads in exactly the order writeToParcel writes: appName, packageName, dangerLevel,
    // virusName, path, virusDescription, installDate. A mismatch would shift every later field.
    String localString = paramParcel.readString();
    appName = localString == null ? "" : localString;
    localString = paramParcel.readString();
    packageName = localString == null ? "" : localString;
    dangerLevel = paramParcel.readInt();
    localString = paramParcel.readString();
    virusName = localString == null ? "" : localString;
    localString = paramParcel.readString();
    path = localString == null ? "" : localString;
    localString = paramParcel.readString();
    virusDescription = localString == null ? "" : localString;
    localString = paramParcel.readString();
    installDate = localString == null ? "" : localString;
  }
  
  public OHAVLAppInfo()
  {
    appName = "";
    packageName = "";
    virusName = "";
    path = "";
    virusDescription = "";
    installDate = "";
  }
  
  @Override
  public String toString()
  {
    ReportBuilder localReportBuilder = new ReportBuilder();
    localReportBuilder.append("\n");
    localReportBuilder.begin(Strings.decode(""));
    localReportBuilder.add(Strings.decode(""), appName);
    localReportBuilder.add(Strings.decode(""), packageName);
    localReportBuilder.add(Strings.decode(""), dangerLevel);
    localReportBuilder.add(Strings.decode(""), virusName);
    localReportBuilder.add(Strings.decode(""), path);
    localReportBuilder.add(Strings.decode(""), virusDescription);
    localReportBuilder.add(Strings.decode(""), installDate);
    localReportBuilder.append(Strings.decode(""));
    return localReportBuilder.toString();
  }
  
  /**
   * Lombok rethrows checked exceptions unchecked, so if the package is not installed,
   * getPackageInfo's NameNotFoundException escapes this constructor.
   */
  @SneakyThrows
  public OHAVLAppInfo(AVLAppInfo paramAVLAppInfo)
  {
    appName = "";
    packageName = "";
    virusName = "";
    path = "";
    virusDescription = "";
    installDate = "";
    String localString = paramAVLAppInfo.getAppName();
    appName = localString == null ? "" : localString;
    localString = paramAVLAppInfo.getPackageName();
    packageName = localString == null ? "" : localString;
    dangerLevel = paramAVLAppInfo.getDangerLevel();
    localString = paramAVLAppInfo.getVirusName();
    virusName = localString == null ? "" : localString;
    localString = paramAVLAppInfo.getPath();
    path = localString == null ? "" : localString;
    localString = paramAVLAppInfo.getVirusDescription();
    virusDescription = localString == null ? "" : localString;
    Calendar localCalendar = Calendar.getInstance();
    // Looks up the package by the name just copied; 128 is PackageManager.GET_META_DATA.
    PackageInfo localPackageInfo = AppContext.getContext().getPackageManager().getPackageInfo(packageName, 128);
    localCalendar.setTimeInMillis(localPackageInfo.firstInstallTime);
    StringBuilder localStringBuilder = new StringBuilder();
    // Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. MONTH counts from 0, so
    // January's 0 is written as 1, with decoded separators between the three numbers.
    localStringBuilder.append(localCalendar.get(1));
    localStringBuilder.append(Strings.decode(""));
    localStringBuilder.append(localCalendar.get(2) + 1);
    localStringBuilder.append(Strings.decode(""));
    localStringBuilder.append(localCalendar.get(5));
    installDate = localStringBuilder.toString();
  }
  
  @Override
  public int describeContents()
  {
    // No file descriptors are written, so no content flags are set.
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(appName);
    paramParcel.writeString(packageName);
    paramParcel.writeInt(dangerLevel);
    paramParcel.writeString(virusName);
    paramParcel.writeString(path);
    paramParcel.writeString(virusDescription);
    paramParcel.writeString(installDate);
  }
  
  public static final class ParcelCreator
    implements Parcelable.Creator
  {
    /**
     * The marker parameter is ignored; CREATOR passes null.
     */
    public ParcelCreator(DefaultConstructorMarker paramMarker) {}
    
    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
      return new OHAVLAppInfo(paramParcel);
    }
    
    @Override
    public Object[] newArray(int paramInt)
    {
      // Gives Android a typed array of the requested size, with every slot null.
      return new OHAVLAppInfo[paramInt];
    }
  }
}
