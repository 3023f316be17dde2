package com.cyroza.engine.crypto;

import android.os.Build;

import lib.text.codec.Strings;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECPoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.interfaces.DHPublicKey;
import javax.security.auth.x500.X500Principal;

public final class CertificateUtils {

    /**
     * Transforms the important parameter of the key to hex
     *
     * @param publicKey public key
     * @return The HEX format string of the key parameter, or null for an unsupported key type
     */
    public static String publicKeyToHex(PublicKey publicKey) {
        BigInteger key = null;
        if (publicKey instanceof DHPublicKey) {
            key = ((DHPublicKey) publicKey).getY();
        } else if (publicKey instanceof DSAPublicKey) {
            key = ((DSAPublicKey) publicKey).getY();
        } else if (publicKey instanceof ECPublicKey) {
            ECPublicKey ecKey = (ECPublicKey) publicKey;
            ECPoint w = ecKey.getW();
            if (w != null) {
                key = w.getAffineX();
            } else {
                key = BigInteger.ZERO;
            }
        } else if (publicKey instanceof RSAPublicKey) {
            key = ((RSAPublicKey) publicKey).getModulus();
        }

        if (key != null) {
            String publicKeyHex = key.toString(16);
            String upperCase = publicKeyHex.toUpperCase(Locale.US);
            if (upperCase.length() % 2 != 0) {
                upperCase = Strings.decode("").concat(upperCase);
            }
            return upperCase;
        }

        return null;
    }

    /**
     * Finds the root certificate of a certificate chain.
     * <li>
     * When there is only one certificate, that certificate is returned
     * </li>
     * <li>
     * When there are multiple certificates, duplicates are dropped and the first
     * certificate whose subject does not appear as an issuer is returned
     * </li>
     * <li>
     * When every certificate appears as an issuer, the first one is returned
     * </li>
     *
     * @param certChain The certificates of the chain
     * @return Returns the root certificate of the certificate chain
     */
    public static X509Certificate findRootCertificate(Collection certChain) {
        if (certChain.size() == 1) {
            return (X509Certificate) certChain.iterator().next();
        }

        Iterator it = certChain.iterator();
        ArrayList issuers = new ArrayList();
        ArrayList filtered = new ArrayList();

        while (it.hasNext()) {
            X509Certificate x509Certificate = (X509Certificate) it.next();
            X500Principal issuer = x509Certificate.getIssuerX500Principal();
            BigInteger serial = x509Certificate.getSerialNumber();
            boolean unique = true;
            Iterator it2 = filtered.iterator();

            while (it2.hasNext()) {
                X509Certificate x509Certificate1 = (X509Certificate) it2.next();
                BigInteger aSerial = x509Certificate1.getSerialNumber();
                if (aSerial.equals(serial)) {
                    X500Principal subject = x509Certificate.getSubjectX500Principal();
                    X500Principal aSubject = x509Certificate1.getSubjectX500Principal();
                    X500Principal aIssuer = x509Certificate1.getIssuerX500Principal();
                    if (aSubject.equals(subject) && aIssuer.equals(issuer)) {
                        unique = false;
                    }
                    break;
                }
            }

            if (unique) {
                filtered.add(x509Certificate);
                issuers.add(issuer);
            }
        }

        if (filtered.size() == 1) {
            return (X509Certificate) filtered.get(0);
        } else {
            it = filtered.iterator();

            X509Certificate x509Certificate;
            X500Principal subject;
            do {
                if (!it.hasNext()) {
                    return (X509Certificate) filtered.get(0);
                }

                x509Certificate = (X509Certificate) it.next();
                subject = x509Certificate.getSubjectX500Principal();
            } while (issuers.contains(subject));

            return x509Certificate;
        }
    }

    /**
     * Parses the certificates contained in the stream.
     *
     * @param inputStream certificate data
     * @return The parsed certificates, or null when there are none
     */
    public static Collection parseCertificates(InputStream inputStream) throws NoSuchProviderException, java.security.cert.CertificateException {
        Collection certTrustChain;
        if (Build.VERSION.SDK_INT < 28) {
            CertificateFactory cf = CertificateFactory.getInstance(Strings.decode(""), Strings.decode(""));
            certTrustChain = cf.generateCertificates(inputStream);
        } else {
            CertificateFactory cf = CertificateFactory.getInstance(Strings.decode(""));
            CertPath certPath = cf.generateCertPath(inputStream, Strings.decode(""));
            certTrustChain = certPath.getCertificates();
        }

        return certTrustChain == null || certTrustChain.isEmpty() ? null : certTrustChain;
    }

}
