package ae.nornetix.mrak;

import com.worklight.androidgap.WLForegroundService;

/**
 * Replace the class which this one extends to your custom service 
 * if you want to spawn additional applicative code on WL's Java 
 * applicative foreground service
 */
public class ForegroundService extends WLForegroundService {
    
}
