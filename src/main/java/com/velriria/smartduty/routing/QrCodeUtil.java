/*
 * Renders text as a square QR code bitmap using ZXing. createQrCode supplies defaults (UTF-8,
 * level H, margin 4, black on white, no pattern image or logo) and delegates to encodeQrCode.
 * encodeQrCode builds the hint table, encodes a BitMatrix of the requested size, maps each module
 * to a pixel color, and may pass the result to overlayLogo, which draws a scaled logo in the
 * center. Empty text, a non-positive size or an encoding failure returns null.
 */
package com.velriria.smartduty.routing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 创建二维码
 */
public class QrCodeUtil {
    /**
     * 生成二维码bitmap
     * @param qrCode 二维码字符串
     * @param size 二维码大小（长度宽度都等于size）
     */
    @Nullable
    public static Bitmap createQrCode(@Nullable String qrCode, int size) {
        // The logo is null here, so the proportion of 0 is never used.
        return encodeQrCode(qrCode, size, "UTF-8", "H", "4", 0xFF000000, 0xFFFFFFFF, null, null, 0);
    }

    @Nullable
    public static Bitmap encodeQrCode(@Nullable String text,              // 二维码文本信息
                                     int QR_WIDTH,
                                     @Nullable String character_set,      // 设置字符集
                                     @Nullable String  error_correction,  // 设置纠错等级
                                     @Nullable String  margin_size,       // 设置白边大小
                                     @ColorInt int code_color,           // 二维码主体颜色
                                     @ColorInt int background_color,      // 二维码背景颜色
                                     @Nullable Bitmap  code_bitmap,        // 二维码主体bitmap
                                     @Nullable Bitmap  logo,               // 二维码logo，logo放置在二维码的正中央
                                     float logo_proportion) {
        // Null or empty text and a non-positive size return null before any encoding work.
        if(TextUtils.isEmpty(text)) {
            return null;
        }

        if (QR_WIDTH <=0) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();// 用于设置QR二维码参数
            // A hint is added only when its value is non-empty; otherwise ZXing's own default
            // applies for that setting.
            if(!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set);// 设置字符编码
            }
            if(!TextUtils.isEmpty(error_correction)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);// 设置QR二维码的纠错级别
            }
            if(!TextUtils.isEmpty(margin_size)) {
                hst.put(EncodeHintType.MARGIN, margin_size);//设置二维码白边大小
            }
            BitMatrix matrixEncode;
            // Requesting QR_WIDTH for both width and height lets the loops below read the matrix
            // with the same x and y as the pixel buffer.
            matrixEncode=new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);
            if(code_bitmap!=null) {
                // Scaling the pattern image to exactly QR_WIDTH square keeps getPixel(x, y) in
                // range for every dark module.
                code_bitmap=Bitmap.createScaledBitmap(code_bitmap, QR_WIDTH, QR_WIDTH, false);
            }
            // Row-major buffer indexed as y*QR_WIDTH+x; for example, with size 200 the pixel at
            // (5, 2) is stored at index 405.
            int[] pixels=new int[QR_WIDTH*QR_WIDTH];
            for(int y=0; y<QR_WIDTH; y++){
                for(int x=0; x<QR_WIDTH; x++){
                    // Dark modules take the pattern image's pixel when one is given and code_color
                    // otherwise; light modules take background_color.
                    if(matrixEncode.get(x, y)) {
                        if(code_bitmap!=null) {
                            pixels[y*QR_WIDTH+x]=code_bitmap.getPixel(x, y);
                        } else {
                            pixels[y*QR_WIDTH+x]=code_color;
                        }
                    }
                    else{
                        pixels[y*QR_WIDTH+x]=background_color;
                    }
                }
            }
            //利用像素数组生成Bitmap
            bitmap=Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.ARGB_8888);
            // The stride equals the width because rows are packed with no padding.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);
            if(logo!=null) {
                bitmap = overlayLogo(bitmap, logo, logo_proportion);
            }
        }catch(WriterException e){
            // The exception comes from encode, before bitmap is assigned, so the caller receives
            // null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 在二维码bitmap上叠加logo
     * @param qr_code_bitmap 二维码的bitmap
     * @param logo 需要在二维码上显示的图标
     * @param logo_proportion 指定logo与二维码大小的占比，超出0-1时使用0.2
     */
    @Nullable
    private static Bitmap overlayLogo(@Nullable Bitmap qr_code_bitmap, @Nullable Bitmap logo, float logo_proportion) {
        if (qr_code_bitmap == null) {
            return null;
        }

        if (logo == null) {
            return qr_code_bitmap;
        }

        // Out-of-range proportions fall back to 0.2, so the logo spans a fifth of each side.
        if (logo_proportion<0 || logo_proportion > 1) {
            logo_proportion = 0.2f;
        }

        //二维码的大小
        int qrCodeWidth = qr_code_bitmap.getWidth();
        int qrCodeHeight = qr_code_bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // Drawing onto a new bitmap leaves the input bitmap unchanged.
        Bitmap result = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qr_code_bitmap, 0, 0, null);

        // Scaling around the center makes the logo, drawn centered at its own size, end up at
        // logo_proportion of the code's size. For example, a 400 px code with a 100 px logo and
        // 0.2 scales by 0.8, giving an 80 px logo centered at (200, 200).
        canvas.scale(qrCodeWidth * logo_proportion / logoWidth,
                qrCodeHeight * logo_proportion / logoHeight,
                qrCodeWidth/2,
                qrCodeHeight/2);
        canvas.drawBitmap(
                logo,
                qrCodeWidth/2 - logoWidth/2,
                qrCodeHeight/2 - logoHeight/2,
                null);
        return result;
    }
}
