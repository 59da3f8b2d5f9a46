/*
 * Loads an image file into both a JavaFX Image and an encoded byte array. It corrects JPEG EXIF
 * orientation and shrinks images larger than a bounding box while keeping the aspect ratio. All
 * the work happens in the constructor: it picks an output format from the content type or file
 * extension, decodes with ImageIO, rotates when the EXIF tag asks for it, scales, then fills
 * mImage and mByteImage for the getters. Failures are logged and rethrown. A static helper
 * separately reports the format name of raw image bytes.
 */
package com.belnonex.jp.kiki.util;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.belnonex.jp.kiki.KikiApplication;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageUtil
{

    //処理を調整する基準となるwidth（この横幅以下は処理を行わない）
    private static final int BASE_WIDTH = 2000;
    /**
     * The default bounding box, with BASE_WIDTH, is 2000 by 2000 pixels and is used by the
     * single-argument constructor.
     */
    private static final int BASE_HEIGHT = 2000;
    /**
     * EXIF orientation values are compared as strings with the tag read from the JPEG; each name
     * matches the branch it selects below.
     */
    private static final String ORIENTATION_0 = "1";
    private static final String ORIENTATION_180 = "3";
    private static final String ORIENTATION_270 = "6";
    private static final String ORIENTATION_90 = "8";
    private static final int ROTATE_UNIT = 90;

    private Image mImage = null;

    private byte[] mByteImage = null;

    /**
     * The format name passed to ImageIO.write is "jpg", "png" or "gif". It stays null when there
     * is no content type and the path has no dot, and then encoding throws and the byte array
     * becomes null.
     */
    private String mFileType = null;

    //Pathからimage作成する
    public ImageUtil(Path path) throws Exception
    {
        this(path, BASE_WIDTH, BASE_HEIGHT);
    }

    //Pathからimage作成する
    public ImageUtil(Path path, int width, int height) throws Exception
    {
        InputStream is = null;

        try
        {
            //mFileType設定
            String type = Files.probeContentType(path);
            // Any content type not listed, for example image/bmp, is encoded as jpg.
            if(type != null)
            {
                switch(type)
                {
                    case "image/jpeg":
                        mFileType = "jpg";
                        break;
                    case "image/png":
                        mFileType = "png";
                        break;
                    case "image/gif":
                        mFileType = "gif";
                        break;
                    default:
                        mFileType = "jpg";
                        break;
                }
            } else
            {
                //Content-Typeが判別できない場合は拡張子で判定
                String strPath = path.toString();
                // The last dot anywhere in the path string is used and the comparison is
                // case-sensitive. So ".PNG", or a dot in a directory name before an extensionless
                // file, falls to the jpg default.
                int extIndex = strPath.lastIndexOf(".");
                if(extIndex >= 0)
                {
                    type = strPath.substring(extIndex);
                    switch(type)
                    {
                        case ".jpg":
                        case ".jpeg":
                            mFileType = "jpg";
                            break;
                        case ".png":
                            mFileType = "png";
                            break;
                        case ".gif":
                            mFileType = "gif";
                            break;
                        default:
                            mFileType = "jpg";
                            break;
                    }
                }
            }

            //指定されたパスから読み取り
            is = Files.newInputStream(path);
            // ImageIO.read returns null when no installed reader recognises the data. The size
            // calls below then throw, and the catch block logs and rethrows that.
            BufferedImage bfimg = ImageIO.read(is);

            //EXIFの向き情報を取得し、必要であれば回転する。
            String orientation = ORIENTATION_0;
            // EXIF is read only for files treated as jpg, including the fallback cases, and the
            // metadata is read from the path a second time.
            if(mFileType != null && mFileType.equals("jpg"))
            {
                Metadata metadata = JpegMetadataReader.readMetadata(new File(path.toString()));
                ExifIFD0Directory exifDirectory = metadata.getFirstDirectoryOfType(
                        ExifIFD0Directory.class);
                // A missing EXIF directory or orientation tag leaves the value at "1", so no
                // rotation happens.
                if(exifDirectory != null && exifDirectory.getString(ExifIFD0Directory.TAG_ORIENTATION) != null)
                {
                    orientation = exifDirectory.getString(ExifIFD0Directory.TAG_ORIENTATION);
                }

                if(!orientation.equals(ORIENTATION_0))
                {
                    AffineTransform affine = new AffineTransform();
                    int w = bfimg.getWidth();
                    int h = bfimg.getHeight();
                    BufferedImage rotatedImage = null;
                    // For orientation 8, rotating 270 degrees about (w/2, w/2) sends pixel (x, y)
                    // to (y, w − x). So the w-by-h source fills the h-by-w destination exactly: a
                    // 4000×3000 source gives a 3000×4000 image.
                    if(orientation.equals(ORIENTATION_90))
                    {
                        //270度回転させた画像の作成
                        affine.rotate(Math.toRadians(ROTATE_UNIT * 3), w / 2, w / 2);
                        rotatedImage = new BufferedImage(bfimg.getHeight(), bfimg.getWidth(), bfimg.
                                getType());

                    } else if(orientation.equals(ORIENTATION_180))
                    {
                        //180度回転させた画像の作成
                        affine.rotate(Math.toRadians(ROTATE_UNIT * 2), w / 2, h / 2);
                        // About the centre (w/2, h/2), pixel (x, y) goes to (w − x, h − y), so the
                        // dimensions stay the same.
                        rotatedImage = new BufferedImage(bfimg.getWidth(), bfimg.getHeight(), bfimg.
                                getType());

                    } else if(orientation.equals(ORIENTATION_270))
                    {
                        //90度回転させた画像の作成（90度時計方向に回転）
                        affine.rotate(Math.toRadians(ROTATE_UNIT), h / 2, h / 2);
                        // Rotating 90 degrees about (h/2, h/2) sends (x, y) to (h − y, x), which
                        // again fills the swapped h-by-w destination.
                        rotatedImage = new BufferedImage(bfimg.getHeight(), bfimg.getWidth(), bfimg.
                                getType());

                    }
                    //操作オブジェクトの作成
                    AffineTransformOp operator = new AffineTransformOp(affine,
                            AffineTransformOp.TYPE_BICUBIC);
                    //回転した画像を作成
                    operator.filter(bfimg, rotatedImage);
                    // The rotated image replaces the decoded one, so the size read and the
                    // encoding below see the corrected orientation.
                    bfimg = rotatedImage;
                }
            }

            int pwidth = bfimg.getWidth();
            int pheight = bfimg.getHeight();

            //引数が0以下-1であった場合はとにかく入力サイズで
            if(((pwidth > width)&&(width > 0)) || ((pheight > height)&&(height > 0)))
            {
                int calcWidth = width;
                int calcHeight = height;
                int parsewidth;
                int parseheight;
                // A negative limit becomes the image's own size, so only the other side constrains
                // it. Width -1 and height 2000 on a 1000×3000 image give pw 1.0 and ph 0.667, so
                // the result is 666×2000.
                if(width < 0)
                {
                    calcWidth = pwidth;
                }
                if(height < 0)
                {
                    calcHeight = pheight;
                }

                //どちらを基準にするかを判定
                double pw = (double)calcWidth / (double)pwidth;
                double ph = (double)calcHeight / (double)pheight;

                if(pw < ph)
                {
                    //calcWidthを基準にする
                    parsewidth = calcWidth;
                    // The cast truncates, so the derived side is rounded down.
                    parseheight = (int)((double)pheight * pw);
                } else
                {
                    //calcHeightを基準にする
                    parsewidth = (int)((double)pwidth * ph);
                    parseheight = calcHeight;
                }

                BufferedImage resizeBufImg = new BufferedImage(parsewidth, parseheight,
                        bfimg.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : bfimg.getType());
                // Area-averaged scaling smooths the downsized picture, which is then drawn into
                // the new buffer at the origin.
                resizeBufImg.getGraphics().drawImage(
                        bfimg.getScaledInstance(parsewidth, parseheight, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0,
                        parsewidth, parseheight, null);
                mImage = SwingFXUtils.toFXImage(resizeBufImg, new WritableImage(parsewidth,
                        parseheight));

                // The bytes hold the resized image re-encoded in mFileType, not the original file
                // contents.
                mByteImage = bufferedImageToByte(resizeBufImg);

            } else
            {
                //リサイズなし
                mImage = SwingFXUtils.toFXImage(bfimg, new WritableImage(pwidth, pheight));
                // Even without resizing the image is re-encoded, so the bytes can differ from the
                // file.
                mByteImage = bufferedImageToByte(bfimg);
            }

        } catch(Exception e)
        {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.
                    getMessage(), e);
            throw e;
        } finally
        {
            // The stream is closed on success and on failure; an IOException from close leaves the
            // constructor.
            if(is != null)
            {
                is.close();
            }
        }
    }

    public Image getImage()
    {
        return mImage;
    }

    public byte[] getByteImage()
    {
        return mByteImage;
    }

    private byte[] bufferedImageToByte(BufferedImage bufImage)
    {
        // Any encoding exception gives null. If ImageIO has no writer for the format, write
        // returns false and the array is empty.
        byte[] resultByte = null;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(bufImage, mFileType, bout);
            resultByte = bout.toByteArray();

        } catch(Exception e)
        {
            resultByte = null;
        }

        return resultByte;
    }

    //画像形式名を返す（判別できない場合はnull）
    public static String getImageType(byte[] imgBytes)
    {
        // Returns the format name of the first reader ImageIO offers for the bytes, as that reader
        // names it. Returns null when no reader matches or reading fails.
        try(ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(imgBytes)))
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if(!readers.hasNext())
            {
                return null;
            }
            ImageReader reader = readers.next();
            return reader.getFormatName();
        } catch(IOException e)
        {
            return null;
        }
    }

}
