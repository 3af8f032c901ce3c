/*
 * Keeps project data and flat string tables on disk for a Swing application. Project groups taken
 * from ListManager.upLoadGroups are written one after another as serialized GroupEl objects into a
 * .project file, with no header or count. Reading clears the manager with clrAll_Load and then
 * hands each deserialized group back through addGroupEL in file order. The autosave and autoload
 * pair use one fixed file under the project directory, while the interactive pair ask through a
 * JFileChooser. Tables of String[] rows go to and from UTF-8 text, with fields joined by
 * semicolons.
 */
package my.prog.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Класс отвечает за все операции с проектом
 */
public class ProjectManager {

    /**
     * log4j logger; only autosave writes to it, marking its start and end.
     */
    final static Logger logger = Logger.getLogger(ProjectManager.class);

    /**
     * Загрузка списка из выбранного файла, поля разделены ';'.
     * @param dataListPlist
     * @return 
     * @throws java.io.IOException 
     */
    public ArrayList<String[]> load(ArrayList<String[]> dataListPlist) throws IOException {
        JFileChooser fileopen = new JFileChooser();
        // при отмене список остается прежним
        if (fileopen.showDialog(null, "Загрузить файл") != JFileChooser.APPROVE_OPTION) {
            return dataListPlist;
        }
        File file = fileopen.getSelectedFile();

        // Создаём канал чтения в той же кодировке, в которой список сохраняется
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        // The caller's list is cleared and refilled in place, so the returned reference is the
        // same object that was passed in.
        dataListPlist.clear();
        String line;
        while ((line = reader.readLine()) != null) {
            System.out.println(line);
            // split drops trailing empty strings, so a line "a;b;;;;;;;;;" written by save comes
            // back as the two-field row {"a","b"}, and an empty line gives one empty field.
            String[] fields = line.split(";");
            dataListPlist.add(fields);
        }
        reader.close();
        return dataListPlist;
    }
    
    
    /**
     * Автосохранение проекта в файл по умолчанию
     * @param lm
     * @throws java.io.IOException 
     */
   public void autosave(ListManager lm) throws IOException {
        logger.info("Start autosave");
        String SUFFIX = ".project";
        String pName = "";
        // Any failure, including a missing project directory, is caught below and only printed, so
        // the method returns normally.
        try {

            // This is the same fixed path that autoload reads, so the two must change together.
            File file = new File("project/Новый проект"+SUFFIX);
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream outStream = new ObjectOutputStream(fos);

            ArrayList<GroupEl> listGroup = lm.upLoadGroups();

            // Groups are written with no count or terminator, so readers stop at the end of the
            // stream.
            for (int t = 0; t < listGroup.size(); t++) {
                outStream.writeObject(listGroup.get(t));
            }
            outStream.flush();
            outStream.close();

            pName = file.getName();
        } catch (Exception e) {
            System.out.println("Error 1" + e.getMessage());
        }
        logger.info("Stop autosave");
    }

    /**
     * Интерактивное сохранение активного проекта.
     * @param lm
     * @return 
     */
    public String save(ListManager lm) throws IOException {
        String SUFFIX = ".project";
        String pName = "";
        try {
            JFileChooser fileopen = new JFileChooser();
            fileopen.setDialogTitle("Сохранить проект");
            fileopen.setApproveButtonText("Сохранить");
            fileopen.setCurrentDirectory(new File("project"));
            FileFilter filter1 = new ExtensionFileFilter("project", new String[]{"project"});
            fileopen.setFileFilter(filter1);
            fileopen.showDialog(null, "Сохранить");
            // If the dialog is cancelled, a fresh chooser returns null here; the resulting
            // exception falls to the generic catch, and the method returns an empty name.
            File file = fileopen.getSelectedFile();
            // The suffix is added only when ".project" appears nowhere in the name: "plan" becomes
            // "plan.project", while "plan.project" is kept as it is.
            int index = file.getName().indexOf(SUFFIX);
            if (index == -1) {
                file = new File(file.getPath() + SUFFIX);
            }
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream outStream = new ObjectOutputStream(fos);

            ArrayList<GroupEl> listGroup = lm.upLoadGroups();

            for (int t = 0; t < listGroup.size(); t++) {
                outStream.writeObject(listGroup.get(t));
            }
            outStream.flush();
            outStream.close();
            pName = file.getName();
            
            return pName;
        } catch (IOException e) {
            // ошибка записи - сообщаем вызывающему
            throw e;
        } catch (Exception e) {
            // Errors other than IOException are printed, and pName stays empty because it is set
            // only after the write has finished.
            System.out.println("Error 1" + e.getMessage());
        }
        return pName;
    }

    /**
     * Интерактивная загрузка проекта. Выбор происходит с помощью окна.
     * @param lm
     * @return 
     */
    public String load(ListManager lm) throws IOException {
        
        String pName = "";
        GroupEl g = null;
        FileInputStream fis = null;
        try {
            JFileChooser fileopen = new JFileChooser();
            fileopen.setApproveButtonText("Загрузить");
            fileopen.setDialogTitle("Загрузить проект");
            fileopen.setCurrentDirectory(new File("project"));
            FileFilter filter1 = new ExtensionFileFilter("project", new String[]{"project"});
            fileopen.setFileFilter(filter1);
            fileopen.showOpenDialog(null);
            File file = fileopen.getSelectedFile();
            pName = file.getName();
            fis = new FileInputStream(file);
            // The manager is cleared only after the file has opened, so a missing file leaves the
            // current project intact, while a failure during reading leaves it partly loaded.
            lm.clrAll_Load();
            ObjectInputStream inputStream = new ObjectInputStream(fis);

            g = (GroupEl) inputStream.readObject();

            // No null group is ever written, so this loop ends when readObject throws EOFException
            // at the end of the stream. That exception reaches the catch below, which prints it,
            // and the name set above is returned after finally closes the file.
            while (g != null) {
                lm.addGroupEL(g);
                g = (GroupEl) inputStream.readObject();
            }

            inputStream.close();
            return pName;
        } catch (Exception e) {
            System.out.println("Error 2" + e.getMessage());
        } finally {
            // чтение всегда заканчивается концом файла, поток закрываем здесь
            if (fis != null) {
                fis.close();
            }
        }
        
        return pName;
    }

    /**
     * Автоматическая загрузка проекта
     * @param lm
     * @return 
     */
    public String autoload(ListManager lm) throws IOException {
        String pName = "";
        GroupEl g = null;
        FileInputStream fis = null;
        try {
            // If this file is absent, the exception is printed and the manager keeps its groups,
            // because clrAll_Load has not run yet.
            File file = new File("project/Новый проект.project");
            pName = file.getName();
            fis = new FileInputStream(file);
            lm.clrAll_Load();
            ObjectInputStream inputStream = new ObjectInputStream(fis);
            g = (GroupEl) inputStream.readObject();
            while (g != null) {
                lm.addGroupEL(g);
                g = (GroupEl) inputStream.readObject();
            }
            
            inputStream.close();
            return pName;
        } catch (Exception e) {
            System.out.println("Error 2" + e.getMessage());
        } finally {
            // чтение всегда заканчивается концом файла, поток закрываем здесь
            if (fis != null) {
                fis.close();
            }
        }
        return pName;
    }

    /**
     * Сохранение списка в выбранный файл, поля разделены ';'.
     * @param dataListPlist
     * @throws java.io.IOException
     */
    public void save(ArrayList<String[]> dataListPlist) throws IOException {
        JFileChooser fileopen = new JFileChooser();
        fileopen.showDialog(null, "Сохранить файл");
        File file = fileopen.getSelectedFile();
        Writer writer = null;

        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            writer = out;
            for (String[] s : dataListPlist) {
                // недостающие поля строки пишем пустыми
                for (int k = 0; k < 10; k++) {
                    out.append((k < s.length ? s[k] : "") + ";");
                }
                out.newLine();
            }
        } catch (Exception ex) {
        } finally {
            // writer is assigned only after the stream has opened, so close runs only for an
            // opened file, and any failure while closing is ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                }
            }
        }
    }

}
