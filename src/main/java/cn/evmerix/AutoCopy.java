/*
 * Collects each file whose name ends in java or kt under a fixed folder and appends its text to a
 * single fixed output file. main asks getFileList for the paths, which it gathers by walking the
 * folder tree depth first. It then hands each path in turn to copy, which opens the output in
 * append mode. Nothing truncates the output, so running it twice leaves every source in the file
 * twice.
 */
package cn.evmerix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class AutoCopy {

    //源文件  文件夹的路径
    private static final String originFilePath = "/Users/devuser/wordproject/shouyi_android/app/src/main/java/cn/evmerix/shouyi_android";

    //目标文件  的   路径
    private static final String targetFilePath = "/Users/devuser/wordproject/shouyi_android/app/src/main/java/cn/evmerix/code.txt";



    public static void main(String[] args) {

        //初始固定路径
        List<String> list = getFileList(originFilePath);


        if (list != null) {

            System.out.println("list size  =  " + list.size());

            for (String s : list) {
                System.out.println("file path =  " + s);

                copy(s, targetFilePath);

            }
        }


    }


    /**
     * 获取文件列表
     *
     * @param filePath
     * @return
     */
    private static List<String> getFileList(String filePath) {

        List<String> list = new ArrayList<>();
        File file = new File(filePath);
        // listFiles gives null when the path is not a readable folder, so a bad path yields an
        // empty list rather than an error. Entry order is not specified, so the output order can
        // differ between machines.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                String name = files[i].getName();


                if (files[i].isDirectory()) {
                    list.addAll(getFileList(files[i].getAbsolutePath()));
                } else if (name.endsWith("java") || name.endsWith("kt")) {
                    list.add(files[i].getAbsolutePath());
                }
            }
        }
        return list;
    }


    private static void copy(String origin, String target) {


        // Opening the target with append true adds to its end. A failure on one file is printed,
        // and main goes on to the next path.
        try (FileInputStream fileInputStream = new FileInputStream(origin);
             FileOutputStream fileOutputStream = new FileOutputStream(target, true)) {
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            String line = reader.readLine();
            // A blank line is written before each file's text. For example, a two line file a, b
            // adds an empty line, then a and b, each ending in a newline.
            bufferedWriter.newLine();
            while (line != null) {

                bufferedWriter.write(line);
                bufferedWriter.newLine();
                line = reader.readLine();
            }

            bufferedWriter.flush();
            fileInputStream.close();
            inputStreamReader.close();
            reader.close();
            fileOutputStream.close();
            outputStreamWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


}
