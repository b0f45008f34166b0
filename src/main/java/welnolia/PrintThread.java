/*
 * Prints the Weiche on a thread of its own: run makes it the job's Printable, prints only once the
 * print dialog is confirmed, and reports a PrinterException in an error box over the Weiche's
 * frame.
 */
package welnolia;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Druckt die Weiche nach dem Druckdialog in einem eigenen Thread
 */
public class PrintThread extends Thread{
  private Weiche weiche;

  public PrintThread(Weiche pweiche){
    weiche = pweiche;
  }

  public void run(){
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(weiche);
    if(job.printDialog()){
      try{
        job.print();
      }catch(PrinterException e){
        JOptionPane.showMessageDialog(weiche.frame, e.getMessage(), "Drucken",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
