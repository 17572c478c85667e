package fensavio.quiz;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * Writes a snapshot of the progress to the app's files: a line "solved" with the codes of the
 * solved companies and a line "open" with the numbers of the open levels.
 */
public class StateSaver {

    public static final String FILE_NAME = "state.txt";

    public static boolean save(List<Company> companies, List<Level> levels, Context context) {
        StringBuilder solved = new StringBuilder("solved");
        for (Company company : companies)
            if (company.isCompleted())
                solved.append(' ').append(company.getCode());

        StringBuilder open = new StringBuilder("open");
        for (Level level : levels)
            if (level.isUnlocked())
                open.append(' ').append(level.getNumber());

        File file = new File(context.getFilesDir(), FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(solved + "\n" + open + "\n");
            return true;
        } catch (IOException e) {
            DeviceUtil.logDebug("StateSaver", "Snapshot not written: " + e);
            return false;
        }
    }
}
