/*
 * Shows live details of the current Wi-Fi connection, with a gauge for signal strength and text
 * fields for SSID, RSSI, link speed, IP, MAC, gateway, netmask, BSSID, hidden flag, frequency,
 * channel and DNS. onCreate binds the views and asks for location permissions.
 * onRequestPermissionsResult, or the buttons of the dialogs it opens, then starts a repeating
 * CountDownTimer that calls procesoActualizarIntensidadWifi on every tick. Each refresh reads
 * WifiManager and DhcpInfo again and derives the gauge level, label, channel and netmask through
 * the helper methods further down. Back navigation cancels the timers and either shows an
 * interstitial or finishes directly, and EUGeneralHelper.is_show_open_ad is toggled along the way.
 */
package com.king.wifimeter.signalstrength.dp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.appads.MyInterstitialAdsManager;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;

public class WiFiStrengthActivity extends AppCompatActivity {

    /**Entradas*/
    private WifiManager wifiManager;
    /**
     * Replaced on every refresh tick; nivelRssi holds 0..100 for the gauge and intensidadSignal
     * holds 0..4 for the text label.
     */
    private WifiInfo wifiInfo;
    private DhcpInfo dhcpInfo;
    private int nivelRssi, intensidadSignal;
    /**
     * Static handle to the live instance; it is set in onCreate and cleared in onDestroy only when
     * it still points at that same instance.
     */
    public static Activity wifi_strength_activity;
    TextView strength_val;
    public SharedPreferences preferenciasCompartidas;
    ImageView back_btn;
    /**
     * Built in onCreate so it already exists when onBackPressed asks it to show an ad.
     */
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Shared press animation used by the back button and by every dialog button.
     */
    Animation objAnimation;
    /**Salidas*/
    private TextView txtNombreRed, txtRssi, txtIntensidadSignal, txtVelocidad, txtDireccionIP, txtDireccionMAC, txtPuertoEnlace, txtMascaraSubred,
            txtBSSID, txtRedOculta, txtFrecuencia, txtCanal, txtDNS;
    private ArcSeekBar circleProgress;
    private LinearLayout layoutFrecuencia, layoutCanal;

    /**
     * Refresh timer handle; onDestroy and onBackPressed cancel it so ticks stop touching the views
     * after leaving.
     */
    public CountDownTimer countDownTimer, countDownTimerUbicacion;
    /**Contiene el tiempo en milesegundos para actualizar la intensidad del Wi-Fi y la ubicación*/
    public int tiempoMilisegundos = 700;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_strength);

        wifi_strength_activity = this;
        EUGeneralHelper.is_show_open_ad = true;
        // Sets up the interstitial early, since onBackPressed only calls ShowInterstitialAd when
        // the manager is non-null.
        LoadInterstitialAd();

        /**Obtener las referencias de las preferencias compartidas*/
        preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(this);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Goes through onBackPressed instead of calling finish, so the timers are
                // cancelled and the ad path runs.
                onBackPressed();
            }});

        strength_val = findViewById(R.id.strength_val);

        /**Obtener las referencias de los TextView de salida*/
        circleProgress = findViewById(R.id.circleProgress);
        txtNombreRed = findViewById(R.id.txtNombreRed);
        txtRssi = findViewById(R.id.txtRssi);
        txtIntensidadSignal = findViewById(R.id.txtIntensidadSignal);
        txtVelocidad = findViewById(R.id.txtVelocidad);
        txtDireccionIP = findViewById(R.id.txtDireccionIP);
        txtDireccionMAC = findViewById(R.id.txtDireccionMAC);
        txtPuertoEnlace = findViewById(R.id.txtPuertoEnlace);
        txtMascaraSubred = findViewById(R.id.txtMascaraSubred);
        txtBSSID = findViewById(R.id.txtBSSID);
        txtRedOculta = findViewById(R.id.txtRedOculta);
        txtFrecuencia = findViewById(R.id.txtFrecuencia);
        txtCanal = findViewById(R.id.txtCanal);
        txtDNS = findViewById(R.id.txtDNS);

        /**Contenedor de la frecuencia*/
        layoutFrecuencia = findViewById(R.id.layoutFrecuencia);
        /**Contenedor del canal*/
        layoutCanal = findViewById(R.id.layoutCanal);

        /**En caso que el dispositivo sea inferior a Android 5.0, ocultar los campos de Frecuencia y Canal*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layoutFrecuencia.setVisibility(View.GONE);
            layoutCanal.setVisibility(View.GONE);
        }

        // Nothing refreshes yet; the timer starts only from the permission callback or from the
        // Wi-Fi dialog buttons.
        solicitarPermisos();
    }

    /**Tiempo de actualización en milisegundos*/
    public void actualizarIntensidadWifi(int tiempoMilisegundos) {

        // Runs 60 s at the given interval; onFinish refreshes once more and restarts the same
        // timer, so it repeats until cancelled.
        countDownTimer = new CountDownTimer(60000L, tiempoMilisegundos) {
            public void onTick(long millisUntilFinished) {

                procesoActualizarIntensidadWifi();
            }
            public void onFinish() {
                procesoActualizarIntensidadWifi();
                // Safe to use the field here because start() has already returned and assigned
                // countDownTimer before onFinish can run.
                countDownTimer.start();
            }
        }.start();
    }

    public void procesoActualizarIntensidadWifi() {

        // The service and connection info are fetched again on each tick, so the values follow the
        // current connection.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();

        // The same RSSI is scaled twice. Example with -67 dBm: with 101 levels, 33*100/50 = 66 for
        // the gauge; with 5 levels, 33*4/50 = 2.64, truncated to 2, which is label "buena".
        nivelRssi = WiFiStrengthActivity.this.calculateSignalLevel(wifiInfo.getRssi(), 101);
        intensidadSignal = WiFiStrengthActivity.this.calculateSignalLevel(wifiInfo.getRssi(), 5);

        dhcpInfo = wifiManager.getDhcpInfo();

        // A null from any getter, such as getSSID or getBSSID, jumps to the catch, which blanks
        // every field at once.
        try {/**Agregamos los datos de la conexión al TextView*/
            // The quote marks around the SSID are stripped before display.
            txtNombreRed.setText(wifiInfo.getSSID().replace("\"", ""));
            txtRssi.setText(String.valueOf(wifiInfo.getRssi()) + " dBm");
            txtIntensidadSignal.setText(obtenerIntensidadSignal(intensidadSignal));
            txtVelocidad.setText(String.valueOf(wifiInfo.getLinkSpeed()) + " Mbps");
            txtDireccionIP.setText(Formatter.formatIpAddress(wifiInfo.getIpAddress()));
            txtDireccionMAC.setText(obtenerDireccionMAC());
            txtPuertoEnlace.setText(Formatter.formatIpAddress(dhcpInfo.gateway));
            txtMascaraSubred.setText(getMascaraSubred());
            txtBSSID.setText(wifiInfo.getBSSID().toUpperCase());
            //hiddenSSID
            if(wifiInfo.getHiddenSSID()) {
                txtRedOculta.setText(getResources().getString(R.string.si));
            } else {
                txtRedOculta.setText(getResources().getString(R.string.no));
            }
            /**En caso que el dispositivo sea superior o igual a Android 5.0, mostrar/calcular campo la frecuencia y canal*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                txtFrecuencia.setText(String.valueOf(wifiInfo.getFrequency()) + " MHz");
                // getCanal turns the frequency into a channel number, for example 2437 MHz into
                // channel 6.
                txtCanal.setText(String.valueOf(getCanal(wifiInfo.getFrequency())));
            }
            //dhcpInfo.dns1 y dhcpInfo.dns2
            txtDNS.setText(Formatter.formatIpAddress(dhcpInfo.dns1) + "\n" + Formatter.formatIpAddress(dhcpInfo.dns2));

        } catch (NullPointerException e) {
            /**En caso de ocurrir un error mostrar los campos vacíos*/
            limpiarCampos();
        }

        // Kept outside the try, so the gauge and number still update even when the text fields
        // were cleared.
        circleProgress.setProgress(nivelRssi);
        strength_val.setText(""+nivelRssi);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static reference doesn't keep the closed screen alive, unless a newer
        // instance, created before this one was destroyed, has already replaced it.
        if (wifi_strength_activity == this) {
            wifi_strength_activity = null;
        }
        // Stops the refresh loop so it does not keep running against a destroyed screen.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(countDownTimerUbicacion != null) {
            countDownTimerUbicacion.cancel();
        }
    }

    /**Mostrar vacio todos los campos*/
    public void limpiarCampos(){
        // Only blanks the text rows; the gauge and strength_val keep their last values.
        txtNombreRed.setText("");
        txtRssi.setText("");
        txtIntensidadSignal.setText("");
        txtVelocidad.setText("");
        txtDireccionIP.setText("");
        txtDireccionMAC.setText("");
        txtPuertoEnlace.setText("");
        txtMascaraSubred.setText("");
        txtBSSID.setText("");
        txtRedOculta.setText("");
        txtFrecuencia.setText("");
        txtCanal.setText("");
        txtDNS.setText("");
    }

    /**Solicitar los permisos para acceder a la intensidad del Wi-Fi*/
    private void solicitarPermisos() {
        // Request code 1 is the value that onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, coarse location, is checked. Outcomes: Wi-Fi off shows the enable
        // dialog, whose buttons start the timer; not connected shows a toast and starts no timer;
        // GPS on starts the timer; GPS off shows the GPS dialog and starts the timer; denied
        // starts the timer anyway.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(!wifiActivado()) {
                    /**Mostrar la alerta para activar el Wi-Fi*/
                    alertaActivarWifi();
                }else if(!conectadoWifi()){
                    Toast.makeText(this, "" + getResources().getString(R.string.no_conectado), Toast.LENGTH_SHORT).show();
                }else if(GPSActivado()){
                    actualizarIntensidadWifi(tiempoMilisegundos);
                }else{
                    alertaAbrirConfiguracionGPS();
                    actualizarIntensidadWifi(tiempoMilisegundos);
                }
            } else {
                actualizarIntensidadWifi(tiempoMilisegundos);
            }
        }
    }

    /**Obtener la dirección MAC*/
    public String obtenerDireccionMAC(){

        // Any exception gives an empty string, so the MAC row just shows blank.
        try {
            final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**Saber si el Wi-Fi está activo*/
    private boolean wifiActivado(){
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**Activar el Wi-Fi*/
    public void activarWifi(){
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when Wi-Fi is off; the dialog calls this method only below
        // Android Q.
        if(wifiManager.isWifiEnabled() == false) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**Saber si el GPS está activado*/
    public boolean GPSActivado(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location does not count as enabled here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**Saber si el Wi-Fi está conectado*/
    public boolean conectadoWifi(){
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Uses the per-type NetworkInfo for TYPE_WIFI and reports its isConnected state.
        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**Abrir la configuración del GPS*/
    public void abrirConfiguracionGPS(){
        try {
            EUGeneralHelper.is_show_open_ad = false;
            Intent intentGPS = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intentGPS);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "" + getResources().getString(R.string.no_configuracion_gps), Toast.LENGTH_SHORT).show();
        }
    }

    /**Método para calcular el canal Wi-Fi a partir de la frecuencia*/
    public int getCanal(int frecuencia){
        // 2484 MHz is a special case mapped to channel 14. Otherwise, below it (f-2407)/5 gives
        // 2412 to 1 and 2462 to 11; above it f/5-1000 gives 5180 to 36 and 5745 to 149.
        if (frecuencia == 2484)
            return 14;

        return frecuencia < 2484? (frecuencia - 2407) / 5: (frecuencia / 5) - 1000;
    }

    /**Método para obtener la dirección de la máscara de red*/
    public String getMascaraSubred() {
        // Stays as the "desconocido" text if no IPv4 address is found or the enumeration throws.
        String mascaraSubred = getResources().getString(R.string.desconocido);

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Walks every interface that is up, skipping loopback. Each IPv4 address found
            // overwrites the result, so the last one wins even if it is not on the Wi-Fi
            // interface.
            while (interfaces.hasMoreElements()) {
                NetworkInterface interfaz = interfaces.nextElement();
                if (interfaz.isUp()) {
                    Iterator<InterfaceAddress> iterator = interfaz.getInterfaceAddresses().iterator();
                    while (iterator.hasNext()) {
                        InterfaceAddress interfaceAddress = iterator.next();
                        InetAddress address = interfaceAddress.getAddress();
                        if (!address.isLoopbackAddress()) {
                            String host = address.getHostAddress();
                            // indexOf gives -1 when there is no colon, so any host string without
                            // ':' is treated as IPv4.
                            boolean isIPv4 = host.indexOf(":") <= 0;
                            if (isIPv4) {
                                mascaraSubred = calcularMaskByPrefixLength(interfaceAddress.getNetworkPrefixLength());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return mascaraSubred;
    }

    public static String calcularMaskByPrefixLength(int NetworkPrefixLength){
        // Example: a prefix of 24 gives 0xffffffff << 8 = 0xffffff00; the loop reads the bytes
        // from low to high and stores them reversed, giving 255.255.255.0. A prefix of 32 shifts
        // by 0 and gives 255.255.255.255.
        int value = 0xffffffff << (32 - NetworkPrefixLength);
        int netmask[] = new int[4];
        for(int i = 0; i < 4; i++) {
            int shift = (i * 8);
            // The & 0xff drops the sign bits that the arithmetic >> copies in, so each part stays
            // in 0..255.
            int part = (value >> shift) & 0xff;
            netmask[3 - i] = part;
        }

        // The four octets are joined with dots in order, from most significant to least.
        String netMasck = netmask[0] + "";
        for(int i = 1; i < 4; i++) {
            netMasck += "." + netmask[i];
        }
        return netMasck;
    }

    /**Función para obtener la intensidad del Wi-Fi en string que se muestra en el TextView*/
    public String obtenerIntensidadSignal(int intensidadSignal) {

        // Expects 0..4 from calculateSignalLevel with 5 levels; any other value gets the unknown
        // label.
        switch (intensidadSignal) {
            case 0:
                return getResources().getString(R.string.sin_cobertura);
            case 1:
                return getResources().getString(R.string.baja_cobertura);
            case 2:
                return getResources().getString(R.string.buena);
            case 3:
                return getResources().getString(R.string.muy_buena);
            case 4:
                return getResources().getString(R.string.excelente);
            default:
                return getResources().getString(R.string.desconocido);
        }
    }

    /**Función que mostrar la alerta para activar el Wi-Fi*/
    public void alertaActivarWifi(){
        // Both alerts use the shared layout alerta, and only the text, or the animation in the GPS
        // alert, differs.
        final Dialog dialog = new Dialog(WiFiStrengthActivity.this,R.style.TransparentBackground);
        /**Contiene la plantilla de la alerta basado en un dialogo*/
        dialog.setContentView(R.layout.alerta);

        TextView txtTituloAlerta = dialog.findViewById(R.id.txtTituloAlerta);
        txtTituloAlerta.setText(getResources().getString(R.string.app_name));

        TextView txtResumenAlerta = dialog.findViewById(R.id.txtResumenAlerta);
        txtResumenAlerta.setText(getResources().getString(R.string.conexion_wifi));

        TextView btnAceptar = dialog.findViewById(R.id.ok_btn);
        TextView btnCancelar = dialog.findViewById(R.id.cancel_btn);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Below Q the app turns Wi-Fi on itself; from Q on it opens the system Wi-Fi panel
                // instead. The timer starts in both cases.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    activarWifi();
                } else {
                    Intent panelWiFi = new Intent(Settings.Panel.ACTION_WIFI);
                    startActivityForResult(panelWiFi, 1);
                }
                actualizarIntensidadWifi(tiempoMilisegundos);
                dialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Cancelling still starts the refresh timer, so the screen keeps updating even
                // with Wi-Fi left off.
                actualizarIntensidadWifi(tiempoMilisegundos);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**Función que mostrar la alerta para activar el GPS*/
    public void alertaAbrirConfiguracionGPS(){
        final Dialog dialog = new Dialog(WiFiStrengthActivity.this,R.style.TransparentBackground);
        /**Contiene la plantilla de la alerta basado en un dialogo*/
        dialog.setContentView(R.layout.alerta);

        LottieAnimationView animacionLottie = dialog.findViewById(R.id.animacionLottie);
        // Replaces the dialog's Lottie animation with the gps.json asset.
        animacionLottie.setAnimation("gps.json");

        TextView txtTituloAlerta = dialog.findViewById(R.id.txtTituloAlerta);
        txtTituloAlerta.setText(getResources().getString(R.string.app_name));

        TextView txtResumenAlerta = dialog.findViewById(R.id.txtResumenAlerta);
        txtResumenAlerta.setText(getResources().getString(R.string.activar_gps));

        TextView btnAceptar = dialog.findViewById(R.id.ok_btn);
        TextView btnCancelar = dialog.findViewById(R.id.cancel_btn);


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Only opens settings; the caller has already started the refresh timer.
                abrirConfiguracionGPS();
                dialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Cancel only closes the dialog, because the timer is already running.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the banner is requested again each time the screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        // The banner is placed into the ad_layout container of this screen.
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    private void LoadInterstitialAd() {
        // A successful ad leads to BackScreen, which finishes the activity; a failed ad does
        // nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Both timers are stopped before leaving, whichever path below is taken.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownTimerUbicacion != null) {
            countDownTimerUbicacion.cancel();
        }

        // If the manager exists, the ad is shown and its success callback finishes the screen;
        // otherwise BackScreen runs right away. super.onBackPressed is called afterwards in both
        // cases.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        super.onBackPressed();

        // Turns off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the flag back to true, since abrirConfiguracionGPS sets it to false before opening
        // settings.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Nivel de la señal o calidad
     * Si la intensidad de la señal es -100 dBm o menos, retornar 0.
     * Si la intensidad de la señal es -50 dBm o más, retornar numLevels - 1.
     * De lo contrario mapear lo que es entre 0 y numLevels - 1 y retornarlo.
     */
    public int calculateSignalLevel(int rssi, int numLevels) {
        // Clamps at both ends. At -100 dBm or below the result is 0; at -50 dBm or above it is
        // numLevels-1. Example: -75 dBm with 101 levels gives (25)*100/50 = 50.
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -50) {
            return numLevels - 1;
        }
        else {
            int inputRange = (-50 - -100);
            int outputRange = (numLevels - 1);
            // The float math is cast back to int, which truncates toward zero, so a level only
            // goes up once the whole step is reached.
            return (int)((float)(rssi - -100) * outputRange / inputRange);
        }
    }
}
